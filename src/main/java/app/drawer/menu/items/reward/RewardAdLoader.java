/*
 * Loads a rewarded video ad, using the ad unit id from the app's resources, and reports the
 * outcome through LoadCallback.
 */
package app.drawer.menu.items.reward;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import appinfo.AppInfo;

public class RewardAdLoader {

    private RewardedVideoAd ad;

    public interface LoadCallback {
        void onLoadFailed(int errorCode, String tag);

        void onAdLoaded(RewardedVideoAd ad);

        void onRewarded(String tag);
    }

    public void loadAd(String tag, Activity activity, LoadCallback callback) {
        // The listener is set before loadAd, so this call's callback receives the load result.
        ad = MobileAds.getRewardedVideoAdInstance(activity);
        ad.setRewardedVideoAdListener(new RewardAdEventListener(ad, callback, tag));
        ad.loadAd(activity.getResources().getString(AppInfo.rewardedAdId), new AdRequest.Builder().build());
    }

}
