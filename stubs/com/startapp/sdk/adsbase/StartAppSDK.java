// Plain stand-in for the StartApp ad SDK's entry point: the ad service is not rebuilt, so init does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
