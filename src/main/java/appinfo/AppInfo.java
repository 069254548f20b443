/*
 * Copies the application and ad ids from an ActivityHost into static fields, so every other class
 * reads them without holding the host.
 */
package appinfo;

import app.main.ActivityHost;

public class AppInfo {
    public static int appId;
    public static int bannerAdId;
    public static int interstitialAdId;
    public static int rewardedAdId;
    public static int nativeAdId;
    public static String appShortNameKey = "app_short_name";

    /**
     * The static fields stay zero until this is called.
     */
    public static void initialize(ActivityHost activityHost){
        activityHost.getAppName();
        appId = activityHost.getAppId();
        bannerAdId = activityHost.getBannerAdId();
        interstitialAdId = activityHost.getInterstitialAdId();
        rewardedAdId = activityHost.getRewardedAdId();
        nativeAdId = activityHost.getNativeAdId();
        activityHost.getAppShortName();
    }

}
