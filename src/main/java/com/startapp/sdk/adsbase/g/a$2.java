package com.startapp.sdk.adsbase.g;

import com.startapp.sdk.adsbase.f.f;

/**
 * The listener that g.a gives every report: a delivered report is acknowledged to the store.
 */
final class a$2 implements f {
    private final a diagnostics;

    a$2(a diagnostics) {
        this.diagnostics = diagnostics;
    }

    @Override
    public void a(com.startapp.sdk.adsbase.f.a report) {
        diagnostics.a(report);
    }
}
