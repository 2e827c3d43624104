// Stand-in for the ad SDK's visibility check that m.c polls: the view must be shown and partly inside its window.
package com.startapp.sdk.adsbase.m;

import android.graphics.Rect;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public final class a {

    /** Null when the view is visible on screen, else a short reason. */
    public static String a(View view, int checkFlags, AtomicReference<?> reference) {
        if (view == null) {
            return "no view";
        }
        if (!view.isShown()) {
            return "not shown";
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return "outside its window";
        }
        return null;
    }
}
