/*
 * Shows a banner ad and schedules interstitial ads for a remote screen. configure sets a random
 * countdown interval, and from the remote's size entry a minimum gap and a request interval. Each
 * onDisplayed call counts a request, restarts a running countdown and lets onAction decide whether
 * to arm a new one. The countdown shows the interstitial when it finishes, and closing that ad
 * loads the next. attachBanner creates the interstitial, so it must run before onDisplayed;
 * destroy releases both ads.
 */
package a.d.a.q.d.ads;

import app.main.MainActivityController;
import app.tvremote.AnalyticsEvents;
import app.tvremote.UiUtils;
import appinfo.AppInfo;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

public class AdManager {
    private CountDownTimer timer;

    /**
     * A WeakReference does not keep the activity from being collected; each use calls get() again.
     */
    private WeakReference<Activity> activityRef;
    private final String remoteName;
    private AdView banner;
    private InterstitialAd interstitial;
    private RemoteSizeResolver settings;
    private AdCallback callback;
    private int interval;
    private int minGap;
    private int requestInterval;
    /**
     * Time of the last configure in ms; canShowAd measures minGap from it.
     */
    private long configuredTime;
    /**
     * Counts armed interstitial timers; once it is above zero, only the request-interval path in
     * onAction can arm another.
     */
    private int shownCount = 0;
    /**
     * Displays counted since the first armed timer, plus any added by addShown; onAction arms a
     * timer on multiples of requestInterval.
     */
    private int requestCount;
    /**
     * Reports each banner load result to the callback, and logs a click event tagged with the
     * remote name when the ad leaves the app.
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            callback.onBannerLoaded(false);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            AnalyticsEvents.logEvent(activityRef.get(), "banner_ad_clicked", AnalyticsEvents.remoteTypeParams(remoteName));
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            callback.onBannerLoaded(true);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    /**
     * MobileAds is initialised with the app id before any ad is built; configure then sets the
     * schedule for this remote.
     */
    public AdManager(Activity activity, AdCallback callback, String remoteName){
        this.remoteName = remoteName;
        activityRef = new WeakReference<>(activity);
        MobileAds.initialize(activityRef.get().getApplicationContext(), activityRef.get().getString(AppInfo.appId));

        settings = new RemoteSizeResolver();
        this.callback = callback;
        configure(remoteName, false);
    }


    private void loadBanner() {
        banner = new AdView(activityRef.get());
        // The fixed id lets attachBanner find a banner already in the root and reuse it.
        banner.setId(12345);
        banner.setAdListener(bannerListener);
        banner.setAdUnitId(activityRef.get().getResources().getString(AppInfo.bannerAdId));
        banner.setAdSize(AdSize.BANNER);
        // Starts invisible; bannerListener reports the load result to the callback.
        banner.setVisibility(View.INVISIBLE);
        banner.loadAd(new AdRequest.Builder().build());
    }


    private void loadInterstitial(){
        interstitial.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Only a countdown that is still running is restarted, so each display pushes the pending
     * interstitial back by a full interval.
     */
    private void restartTimer() {
        if (timer == null) {
            return;
        }
        // startTimer cancels the running countdown before it starts the new one.
        startTimer();
    }


    private void startTimer(){
        // A timer still running is cancelled, so that only the new one shows the interstitial.
        if (timer != null) {
            timer.cancel();
        }
        // The timer fires once after interval ms and clears itself, so restartTimer will not
        // restart it again afterwards.
        timer = UiUtils.createCountdown(interval, interval, new UiUtils.CountdownCallback() {
            @Override
            public void onFinish() {
                if(interstitial != null){
                    interstitial.show();
                }
                timer = null;
            }

            @Override public void onTick(long l) { }
        });

        timer.start();
    }


    /**
     * The first action once minGap has passed after configure arms the interstitial timer; later
     * ones arm it only every requestInterval requests, and only if an interstitial has already
     * loaded.
     */
    private void onAction(){
        if(canShowAd()){
            shownCount++;
            startTimer();
            requestCount = 0;
            return;
        }

        // With requestInterval 3, after the first armed timer resets requestCount to 0, displays
        // 3, 6 and 9 arm a timer if an interstitial has loaded; requestInterval 0 turns this path
        // off.
        if(requestCount != 0){
            if(requestInterval != 0){
                if(requestCount % requestInterval == 0){
                    if(interstitial.isLoaded()) {
                        shownCount++;
                        startTimer();
                    }
                }
            }
        }
    }

    private void addBanner(LinearLayout root) {
        RelativeLayout.LayoutParams params = bannerParams();
        root.addView(banner, params);
    }

    /**
     * The gap is compared in ms: with minGap 30000, the first ad can be armed 30 s after
     * configure.
     */
    private boolean canShowAd() {
        if(shownCount > 0){
            return false;
        }

        return (System.currentTimeMillis() - configuredTime) > minGap;
    }

    /**
     * Closing an interstitial loads the next one at once, so a later timer has an ad to show; the
     * callback is told when an interstitial opens and closes.
     */
    private void setupInterstitial(){
        interstitial = new InterstitialAd(activityRef.get());
        interstitial.setAdUnitId(activityRef.get().getResources().getString(AppInfo.interstitialAdId));
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                loadInterstitial();
                callback.onInterstitialClosed();
                Log.i("bug", "onAdClosed: ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyticsEvents.logEvent(activityRef.get(), "inter_ad_clicked", AnalyticsEvents.remoteTypeParams(remoteName));
            }

            @Override
            public void onAdOpened() {
                callback.onInterstitialOpened();
                super.onAdOpened();
            }
        });

        loadInterstitial();
    }


    /**
     * Centres the banner at the bottom of a RelativeLayout parent.
     */
    public RelativeLayout.LayoutParams bannerParams(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }


    /**
     * Resets configuredTime, so the minimum gap counts again from each call; the interval comes
     * from UiUtils.randomInt over two settings values.
     */
    public void configure(String remoteName, boolean viaScreenshot) {
        configuredTime = System.currentTimeMillis();
        interval = UiUtils.randomInt(MainActivityController.getSettings().initRemoteManager(), MainActivityController.getSettings().startCountdown());
        RemoteSizeResolver.Size s = settings.getSizeForRemote(remoteName, viaScreenshot);
        // The size resolver's width and height hold the minimum gap and the request interval.
        minGap = s.getWidth();
        requestInterval = s.getHeight();
    }

    /**
     * Order matters: the request is counted before onAction checks the request interval, and a
     * running countdown is restarted before onAction may start a new one.
     */
    public void onDisplayed() {
        requestCount++;
        restartTimer();
        onAction();
    }

    /**
     * A banner already in root under id 12345 is reused; otherwise a new one is built, loaded and
     * added.
     */
    public void attachBanner(LinearLayout root) {
        banner = root.findViewById(12345);

        if(banner == null){
            loadBanner();
            addBanner(root);
        }

        setupInterstitial();
        loadInterstitial();
    }

    /**
     * Adds requests without arming a timer, which can move requestCount past a multiple of
     * requestInterval.
     */
    public void addShown(int count) {
        requestCount += count;
    }

    public AdView getBanner(){
        return banner;
    }

    /**
     * The listeners are cleared before the ads are dropped, so neither ad calls back into this
     * manager afterwards.
     */
    public void destroy(RelativeLayout container) {
        container.removeView(banner);

        if(banner != null){
            banner.setAdListener(null);
            banner.destroy();
            banner = null;
        }

        if(interstitial == null){
            return;
        }

        interstitial.setAdListener(null);
        interstitial = null;
    }

    public interface AdCallback{
        void onBannerLoaded(boolean isLoaded);
        void onInterstitialClosed();
        void onInterstitialOpened();
    }
}
