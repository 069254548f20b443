package app.main.core.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

import appinfo.AppInfo;

/**
 * Starts the ads service once for the app, with the ads app id that AppInfo names, so the banner,
 * interstitial, rewarded and native ads can load.
 */
public class AdsInitializer
{
    private static AdsInitializer instance;
    private boolean initialized;

    public static AdsInitializer getInstance()
    {
        if (instance == null)
        {
            instance = new AdsInitializer();
        }
        return instance;
    }

    public void init(Activity activity)
    {
        // Later calls do nothing, so each screen may call this. The flag is set only after
        // initialize returns, so a call that throws leaves the next call free to try again.
        if (initialized) return;
        MobileAds.initialize(activity.getApplicationContext(), activity.getString(AppInfo.appId));
        initialized = true;
    }
}
