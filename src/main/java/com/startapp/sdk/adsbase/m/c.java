/*
 * Polls a view's visibility every 100 ms on the main thread and passes the result to a callback
 * until the callback returns false or a() is called; visible means the check in
 * com.startapp.sdk.adsbase.m.a returned null.
 */
package com.startapp.sdk.adsbase.m;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public final class c {

    /**
     * Bound to the main looper, so the checks run on the main thread whichever thread builds this
     * object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final WeakReference<View> viewReference;
    private final int checkFlags;

    public c(View view, int checkFlags, final a callback) {
        // The view is held weakly, so viewReference.get() may be null once it is collected.
        viewReference = new WeakReference<>(view);
        this.checkFlags = checkFlags;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean visible = com.startapp.sdk.adsbase.m.a.a(viewReference.get(), checkFlags, new AtomicReference<>()) == null;
                // The runnable reposts itself only while the callback returns true.
                if (callback.onUpdate(visible)) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    public final void a() {
        // Drops every pending post on this private handler, which stops the polling.
        handler.removeCallbacksAndMessages(null);
    }

    public interface a {
        /**
         * Returns true to keep polling.
         */
        boolean onUpdate(boolean visible);
    }
}
