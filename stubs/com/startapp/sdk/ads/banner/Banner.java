// Plain stand-in for the StartApp ad SDK's banner: a grey area that shows where the ad would be; it loads nothing.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd() {
    }
}
