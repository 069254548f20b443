package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for play-services-ads' interstitial ad, written from the app's callers: a load ends as no
 * fill unless a test made MobileAds fill; a loaded ad that is shown opens and is closed at once.
 */
public final class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * A missing unit id doesn't throw, unlike play-services-ads.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.isFilled();
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                MobileAds.report(adListener, filled);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
