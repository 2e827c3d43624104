package com.startapp.sdk.adsbase.m;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public final class c {

    private final Handler a_4 = new Handler(Looper.getMainLooper());

    private final WeakReference<View> b;
    private final int c_3;

    /**
     * Checks every 100 ms on the main thread, starting 100 ms after construction. Polling stops
     * when the callback returns false or a() is called.
     */
    public c(View view, int checkFlags, final a callback) {
        // The view is held weakly, so b.get() may be null once it is collected.
        b = new WeakReference<>(view);
        this.c_3 = checkFlags;
        a_4.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean visibile = com.startapp.sdk.adsbase.m.a.a(b.get(), c_3, new AtomicReference<>()) == null;
                if (callback.onUpdate(visibile)) {
                    a_4.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    public final void a() {
        a_4.removeCallbacksAndMessages(null);
    }

    public interface a {
        boolean onUpdate(boolean visible);
    }
}
