package app.main;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * What MainActivityController needs from the activity that hosts it.
 */
public interface ActivityHost {
    AppServices getServices();

    /**
     * A weak reference, so holders of the host do not keep a finished activity alive.
     */
    WeakReference<Activity> getActivityRef();

    void finish();

    String getAppName();

    String getAppShortName();

    int getAppId();

    int getBannerAdId();

    int getInterstitialAdId();

    int getRewardedAdId();

    int getNativeAdId();
}
