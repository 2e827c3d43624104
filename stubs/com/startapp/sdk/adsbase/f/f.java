// Stand-in for the ad SDK's report callback: told once a report is delivered.
package com.startapp.sdk.adsbase.f;

public interface f {
    void a(a report);
}
