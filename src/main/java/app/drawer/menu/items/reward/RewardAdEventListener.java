/*
 * Adapts rewarded video ad events to RewardAdLoader.LoadCallback. A successful load passes the ad
 * on. A reward or a load failure passes the tag given at construction. All other events are
 * ignored.
 */
package app.drawer.menu.items.reward;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardAdEventListener
        implements RewardedVideoAdListener {

    private final RewardedVideoAd ad;
    private final RewardAdLoader.LoadCallback callback;
    private final String tag;

    public RewardAdEventListener(RewardedVideoAd ad, RewardAdLoader.LoadCallback callback, String tag) {
        this.ad = ad;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Hands back the same ad instance this listener was built with, so the callback can show
        // it.
        callback.onAdLoaded(ad);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward item's contents are dropped, and only the tag reaches the callback.
        callback.onRewarded(tag);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        callback.onLoadFailed(errorCode, tag);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
