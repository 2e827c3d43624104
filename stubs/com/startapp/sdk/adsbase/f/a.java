// Stand-in for the ad SDK's report to the ad network's server, which can't be had: sending goes
// nowhere but to the delivery callback.
package com.startapp.sdk.adsbase.f;

import android.content.Context;

public class a {
    private final Throwable error;
    private final b category;
    private Long time;
    private String pair;
    private String label;
    private String status;
    private String data;

    public a(Throwable error) {
        this.error = error;
        this.category = null;
    }

    public a(b category) {
        this.error = null;
        this.category = category;
    }

    public void a(long time) {
        this.time = time;
    }

    public Long f() {
        return time;
    }

    /** The "first,second" pair of store ids. */
    public void f(String pair) {
        this.pair = pair;
    }

    public String j() {
        return pair;
    }

    public void e(String label) {
        this.label = label;
    }

    public void a(String status) {
        this.status = status;
    }

    public void b(String data) {
        this.data = data;
    }

    public void a(Context context) {
        a(context, null);
    }

    /** Sends the report and tells the listener, if any, that it was delivered. */
    public void a(Context context, f listener) {
        if (listener != null) {
            listener.a(this);
        }
    }
}
