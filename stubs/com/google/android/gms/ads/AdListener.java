package com.google.android.gms.ads;

/**
 * Stand-in for play-services-ads' ad listener, written from the app's callers: every event is a
 * no-op unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
