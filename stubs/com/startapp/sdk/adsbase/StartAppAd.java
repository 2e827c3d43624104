// Plain stand-in for the StartApp ad SDK's interstitial: the ad service is not rebuilt, so no ad shows.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
