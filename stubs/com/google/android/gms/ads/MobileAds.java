package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for play-services-ads (Google Mobile Ads), written from the app's callers: a plain ad
 * service. No ad network is asked: every load ends as no fill (AdRequest.ERROR_CODE_NO_FILL), as a
 * network with no ad to serve answers, unless a test calls setFillForTest(true); then loads succeed
 * and a rewarded video that is shown rewards the user. Callbacks come on the main thread a network's
 * round trip after the load, after what the caller queued meanwhile.
 */
public final class MobileAds {

    private static final long ROUND_TRIP_MS = 2000;

    private static volatile boolean fill;

    private MobileAds() {
    }

    /**
     * Does nothing, unlike play-services-ads.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad per call, not play-services-ads' single shared instance.
        return new RewardedVideoAd();
    }

    /** Test hook of the stand-in: whether loads are filled (and rewarded videos reward). */
    public static void setFillForTest(boolean filled) {
        fill = filled;
    }

    /** Whether a load is filled; for the stand-in's ad types. */
    public static boolean isFilled() {
        return fill;
    }

    // Tells a listener, if there still is one, how a load ended.
    static void report(AdListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Runs an ad callback on the main thread once the network has answered, as the ad service delivers them. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, ROUND_TRIP_MS);
    }
}
