// Stand-in for the ad SDK's handle that g.a.a() makes on its g.a.
package com.startapp.sdk.adsbase.g;

public class c {
    private final a diagnostics;

    public c(a diagnostics) {
        this.diagnostics = diagnostics;
    }
}
