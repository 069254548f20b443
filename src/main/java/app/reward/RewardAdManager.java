/*
 * Gates access to a remote behind a rewarded video or an in-app purchase, then reports through
 * RewardCallback when the user may continue. showGate finishes at once if ads are off, if the
 * remote is owned or already rewarded, or if the download count is outside the configured window;
 * otherwise it shows DownloadRewardDialog. That dialog's onWatchVideo loads an ad behind a loading
 * dialog, and onBuy buys the remote's id. A reward, a failed load or a returned purchase of that
 * id each end in callback.onFinished.
 */
package app.reward;

import app.main.MainActivityController;
import app.drawer.menu.items.reward.RewardAdLoader;
import analytics.EventLogger;
import app.remote.prefs.PrefsStore;
import app.remote.settings.AppSettings;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.android.billingclient.api.g;
import com.android.billingclient.api.i;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * connectBilling hands this object to the billing builder, so purchase results for launchPurchase
 * come into a(int, List) below.
 */
public class RewardAdManager implements RewardAdLoader.LoadCallback, i, DownloadRewardDialog.RewardCallback{

    private com.android.billingclient.api.b_2 billingClient;
    private RewardCallback callback;
    private RewardAdLoader adLoader;
    com.android.billingclient.api.d_2 billingListener;
    private i purchaseListener = new i() {
        @Override
        public void a(int responseCode, @Nullable List<g> purchases) {

        }
    };
    private RemoteObj remoteObj;
    /**
     * Held weakly so the manager does not keep the activity reachable; the code checks get()
     * before prompting or buying.
     */
    private WeakReference<Activity> activityRef;

    private LoadingDialog loadingDialog;

    public RewardAdManager(Activity activity) {
        adLoader = new RewardAdLoader();
        activityRef = new WeakReference<>(activity);
        connectBilling();
        billingListener = new com.android.billingclient.api.d_2() {
            @Override
            public void a(int responseCode) {
            }

            @Override
            public void a() {
                billingClient.a(billingListener);
            }
        };
    }

    private boolean shouldShowAd() {
        PrefsStore store = PrefsStore.getInstance();

        AppSettings settings = MainActivityController.getSettings();
        int minRequiredRemotes = settings.getVersionCode();
        int maxRetries = settings.getMaxRetries();
        boolean testMode = PrefsStore.getInstance().isFlagSet();

        int downloadedRemotes = store.getDownloadedRemotesCount();

        boolean adsEnabledDebug = settings.isDebugMode();
        boolean adsEnabledProduction = settings.isEnabled();

        // Counts the download being requested, so the window below is checked against the new
        // total.
        downloadedRemotes++;
        int adWatchedCount = store.getRewardVideoWatchedCount();

        // Example: with minRequiredRemotes 3 and maxRetries 5, the new total must be 3, 4 or 5,
        // and fewer than 5 - 3 + 1 = 3 ads may have been watched. In test mode the debug switch
        // must be on; otherwise the enabled switch must be.
        return downloadedRemotes >= minRequiredRemotes && downloadedRemotes <= maxRetries && adWatchedCount < (maxRetries - minRequiredRemotes + 1)
                &&
                (
                    (testMode && adsEnabledDebug) || (!testMode && adsEnabledProduction)
                );
    }

    /**
     * Reads remoteObj, so it needs the remote that showGate stores before calling it.
     */
    private boolean isAdSuppressed() {
        PrefsStore store = PrefsStore.getInstance();
        return
                //user is premium
                store.isPremium() ||
                //remote is downloaded
                store.isDownloadedRemote(remoteObj.getRemoteId()) ||
                //remote was rewarded
                store.isRewardVideoWatched(remoteObj.getRemoteId());
    }

    private void connectBilling() {
        com.android.billingclient.api.b_2.b_3 builder = com.android.billingclient.api.b_2.a(activityRef.get());
        builder.a(this);
        billingClient = builder.a();
        billingClient.a(new com.android.billingclient.api.d_2() {
            @Override
            public void a(int responseCode) {
            }

            @Override
            public void a() {

            }
        });
    }

    /**
     * The dialog reports back through onBuy or onWatchVideo on this manager and gets the settings'
     * scale factor for its price job.
     */
    private void showPrompt() {
        if(activityRef.get() == null) return;
        final DownloadRewardDialog dialog = new DownloadRewardDialog(activityRef.get(), this);
        dialog.buildPriceJob(MainActivityController.getSettings().getScaleFactor())
                .create()
                .start();
    }

    /**
     * The loading dialog is shown whether or not a request was sent. onAdLoaded or onLoadFailed
     * dismisses it later.
     */
    private void loadRewardedAd() {
        if(activityRef.get() != null) {
            if(remoteObj != null) {
                adLoader.loadAd(remoteObj.getRemoteId(), activityRef.get(), this);
            }
        }

        loadingDialog = new LoadingDialog(activityRef.get());
        loadingDialog.buildLoadingJob().create().start();
    }

    @Override
    public void onBuy() {
        // The remote's id serves as the purchase item id, and a(int, List) later matches it
        // against the d() values of the returned purchases.
        launchPurchase(remoteObj.getRemoteId());
    }

    private void launchPurchase(String id) {
        if(activityRef.get() == null) return;
        com.android.billingclient.api.e_2.b_2 purchParams = com.android.billingclient.api.e_2.h();
        purchParams.a(id);
        purchParams.b("inapp");
        com.android.billingclient.api.e_2 info = purchParams.a();
        billingClient.a(activityRef.get(), info);
    }

    public void showGate(final RemoteObj remote, final RewardCallback cb) {
        remoteObj = remote;
        callback = cb;

        remoteObj = remote;

        // isAdSuppressed reads remoteObj, so it is assigned above first. When the gate is skipped,
        // cb runs before showGate returns.
        if(AdState.adsDisabled || isAdSuppressed() || !shouldShowAd()) {
            cb.onFinished();
            return;
        }

        // If the activity is gone, this returns without a prompt and without calling cb.
        if(activityRef.get() == null) return;

        showPrompt();
    }

    @Override
    public void onWatchVideo() {
        loadRewardedAd();
    }

    @Override
    public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
        // loadingDialog comes from loadRewardedAd, the only place that starts a load.
        loadingDialog.dismiss();
        rewardedVideoAd.show();
    }

    @Override
    public void onRewarded(String remoteId) {
        // Recording the remote id makes isAdSuppressed skip the gate for this remote from then on.
        PrefsStore.getInstance().addRewardVideoWatchedRemote(remoteId);
        callback.onFinished();
    }

    @Override
    public void onLoadFailed(int error, String remoteId) {
        System.out.println("ad failed to load reward. Reason: "+error);
        EventLogger.logEvent3("ad failed to load reward. Reason: "+error);
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A failed load goes through the reward path, so the remote is recorded and the caller
        // continues as if the video had been watched.
        onRewarded(remoteId);
    }

    @Override
    public void a(int i, @Nullable List<g> list) {
        // Ignores a non-zero code, a null list and a call with no gated remote. Only a purchase
        // whose d() equals the current remote id finishes the gate, at most once per call.
        if(i != 0 || list == null || remoteObj == null) return;
        for(g purchase : list) {
            if(remoteObj.getRemoteId().equals(purchase.d())) {
                callback.onFinished();
                return;
            }
        }
    }


    public static interface RewardCallback {
        void onFinished();
    }
}
