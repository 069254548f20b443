package appinfo;

import app.main.ActivityHost;

public class AppInfo {
    public static int appId;
    public static int appVersionCode;
    public static int appBuildNumber;
    public static int appFlavor;
    public static int appPlatform;
    public static String appShortNameKey = "app_short_name";

    /**
     * Copies host values into static fields; they read as zero until this runs.
     */
    public static void initialize(ActivityHost activityHost){
        // The returned name is discarded and not stored.
        activityHost.getAppName();
        appId = activityHost.getAppId();
        appVersionCode = activityHost.getAppVersionCode();
        appBuildNumber = activityHost.getAppBuildNumber();
        appFlavor = activityHost.getAppFlavor();
        appPlatform = activityHost.getAppPlatform();
        // The returned short name is discarded; only the key string above is kept.
        activityHost.getAppShortName();
    }

}
