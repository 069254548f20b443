package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for play-services-ads' native ad view, written from the app's callers: the frame a
 * native ad is shown in. The stand-in's ads have no assets, so an ad set here shows as a plain
 * block in the ad's place.
 */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        setMinimumHeight(ad == null ? 0 : (int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(ad == null ? Color.TRANSPARENT : Color.LTGRAY);
    }
}
