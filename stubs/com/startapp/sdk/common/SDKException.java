// Stand-in for the ad SDK's request exception: the request's Uri and a message, with an optional cause.
package com.startapp.sdk.common;

import android.net.Uri;

public class SDKException extends Exception {
    private final Uri uri;

    public SDKException(Uri uri, String message, Throwable cause) {
        super(message, cause);
        this.uri = uri;
    }

    /** The request's Uri; may be null. */
    public Uri a() {
        return uri;
    }

    public String b() {
        return getMessage();
    }
}
