package com.google.android.gms.ads.formats;

/**
 * Stand-in for play-services-ads' unified native ad, written from the app's callers: an ad with no
 * assets, handed to the listener when a test made MobileAds fill.
 */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
