// Stand-in for the ad SDK's provider type: hands out the current value, such as the remote config.
package com.startapp.sdk.adsbase.l;

public interface i<T> {
    T a();
}
