package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for play-services-ads' banner view, written from the app's callers: an empty view; a
 * load ends as no fill unless a test made MobileAds fill (see MobileAds).
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    /**
     * A missing size or unit id doesn't throw, unlike play-services-ads.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.isFilled();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                MobileAds.report(adListener, filled);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
