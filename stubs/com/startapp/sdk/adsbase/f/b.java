// Stand-in for the ad SDK's report categories; f is the network diagnostics category.
package com.startapp.sdk.adsbase.f;

public enum b {
    f
}
