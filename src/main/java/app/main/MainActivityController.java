/*
 * Runs the main screen: builds the UI helpers, starts the remote manager, routes to the first
 * screen, and opens, downloads and gates remotes. Startup passes two gates. initRemoteManager
 * waits for viewsReady, which initComponents sets, and for networkReady, which onConnectionChanged
 * sets. checkAppReady then waits for managerReady from onCategoryOpened and for remoteConfigReady
 * from onManagerReady, and whichever arrives second does the routing and dismisses the loading
 * dialog. Opening a remote goes through onRemoteChosen, which either opens a stored remote at once
 * or gates and downloads it until onRemoteReady opens it. Each construction overwrites the static
 * settings and analytics.
 */
package app.main;

import app.remote.settings.AppSettings;
import app.remote.prefs.PrefsStore;
import app.remote.RemoteSession;
import app.remote.store.RemoteStorageManager;
import app.tvremote.RemoteManager;
import app.tvremote.AnalyticsEvents;
import app.tvremote.AnonymousAuth;
import app.tvremote.EmptyMarker;
import app.tvremote.OrientationHelper;
import app.tvremote.UiUtils;
import app.billing.BillingManager;
import app.remotes.drawer.DrawerPresenter;
import app.remotes.drawer.DrawerView;
import app.nav.FragmentNavigator;
import app.drawer.menu.items.reward.RewardAdPresenter;
import app.rateus.RateUsDialog;
import app.reward.RewardAdManager;
import app.main.core.drawer.menu.items.reward.dialog.RewardDialogBuilder;
import app.tvremote.main.nav.remote.ActualRemoteFragment;
import app.main.core.nav.tasks.download.DownloadRemoteCallback;
import app.remote.core.sender.RemoteSender;
import app.main.core.ads.ExternalIrSwitch;
import app.tvremote.main.startup.ErrorReporter;
import analytics.EventLogger;
import appinfo.AppInfo;
import dialog.LoadingDialog;
import network.NetworkObserver;
import network.NetworkChangeListener;
import terms.TermsListener;
import com.android.billingclient.api.g;
import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.android.ui.ProgressDialogController;
import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements many callback interfaces, so the router, session, drawer, navigator, download
 * callback, billing, network observer and terms flow all report back to this one object.
 */
public class MainActivityController implements ScreenRouter.RouterListener, RemoteSession.SessionListener, EmptyMarker, DrawerView, FragmentNavigator.OnRemoteSelectedListener, RemoteManager.PlaceholderCallback, DownloadRemoteCallback.Listener, BillingManager.PurchaseUpdateListener, NetworkChangeListener, TermsListener  {
    /**
     * Initial screen chosen in checkAppReady; onScreenChanged compares incoming tags against it
     * while skipNextTv is set.
     */
    private String currentScreen;
    private ExternalIrSwitch externalIrSwitch;
    /**
     * Set by onManagerReady; together with managerReady it lets checkAppReady proceed.
     */
    private boolean remoteConfigReady;
    private PrefsStore prefs;
    /**
     * Set by onCategoryOpened; the second of the two flags checkAppReady requires.
     */
    private boolean managerReady;
    private BillingManager billingHelper;
    private RewardAdManager rewardAdManager;
    /**
     * Becomes true only at the end of checkAppReady and is never cleared here.
     */
    private boolean appReady;
    private ActivityHost host;
    private ScreenRouter screenRouter;
    /**
     * The activity is held weakly so the controller does not keep it alive; every use goes through
     * get().
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created only in initRemoteManager, so onUpdated depends on that having run.
     */
    private RemoteManager restartManager;
    private FragmentNavigator fragmentNavigator;
    private RemoteSender irSender;
    private OrientationHelper orientationHelper;
    private ProgressDialogController progressDialog;
    private LoadingDialog loadingDialog;
    /**
     * Static, so getSettings returns the values from the most recently constructed controller.
     */
    private static AppSettings settings;
    private static FirebaseAnalytics analytics;
    private AnonymousAuth anonymousAuth;
    /**
     * While true, onScreenChanged drops one change whose tag equals currentScreen and clears the
     * flag.
     */
    private boolean skipNextTv;
    /**
     * Set at the end of initComponents; one of the two flags initRemoteManager requires.
     */
    private boolean viewsReady;
    private final boolean restartEnabled;
    private DrawerPresenter mainMenu;
    /**
     * Drawer-opening countdown from startCountdown; a running one is cancelled before a new one
     * starts.
     */
    private CountDownTimer timer;
    /**
     * Set when a countdown completes, after which startCountdown starts no more countdowns for
     * this controller.
     */
    private boolean timerFinished;
    /**
     * Set on the first usable connection report; the other flag initRemoteManager requires.
     */
    private boolean networkReady;

    public MainActivityController(ActivityHost listener, boolean manager) {
        host = listener;
        settings = listener.getServices().getSettings();
        analytics = listener.getServices().getAnalytics();
        activityRef = listener.getActivityRef();
        restartEnabled = manager;
        // networkReady is still false here, so the remote manager starts once onConnectionChanged
        // reports a usable connection.
        initComponents();
        // With restarts enabled and a remote session already present, that session is reused and
        // onManagerReady is called directly with null storage, which skips the rate-us check.
        if (restartEnabled && RemoteManager.getRemote() != null) {
            RemoteManager.startWithRemote(this, progressDialog);
            onManagerReady(null);
        } else {
            showRateUsDialog();
        }
    }

    private void checkAppReady() {
        if(managerReady&&remoteConfigReady){
            mainMenu.setRemoteProvider(getRemoteManager());
            mainMenu.reloadRemotes();
            mainMenu.setVibrate(PrefsStore.getInstance().isVibrate());

            if (mainMenu.isDrawerOpen()) {
                mainMenu.closeDrawer();
            }

            Log.d("mainActivityController","remote configuration updated");
            // The pending tag is set on the navigator before route so it knows which fragment the
            // routing is about to show.
            currentScreen = screenRouter.getInitialScreen();
            fragmentNavigator.setPendingTag(currentScreen);


            // The company select screen reads the last category, so the first catalog category is
            // stored before routing; null if the catalog has no categories.
            if (currentScreen.equals("company_select_frag")) {
                prefs.setLastCategory(app.main.RemoteManager.getInstance().getFirstCategory());
            }
            screenRouter.route(currentScreen);
            // Auto-rotation follows the stored external IR setting.
            orientationHelper.setAutoRotate(prefs.isExternalIrChecked());

            prefs.markDownloadRemotesOnceComplete(); //at this point the remotes has been downloaded, no need for progress dialog.
            prefs.setFetchRemoteConfig(false);
            prefs.setFetchRemoteConfigFirstTime(true);
            appReady = true;
            Log.d("NullManager", "appReady");

            // Dismissed and nulled, so afterwards isLoadingShowing returns false and the null
            // checks in onConnectionChanged skip it.
            if(loadingDialog!=null){
                loadingDialog.resetAndDismiss();
                loadingDialog = null;
            }

            showMembershipReward();
            PrefsStore.getInstance().setRestartsInSession(0);
        }
    }

    private void showMembershipReward(){
        // Shows the reward dialog on every launch count divisible by the flag key, for non-premium
        // users only; with a key of 5 that is launches 5, 10, 15 and so on. A key of zero makes
        // the modulo throw ArithmeticException.
        if(prefs.getLaunchCount()%settings.getFlagKey()==0&&!prefs.isPremium()){
            new RewardDialogBuilder(activityRef.get(), new RewardAdPresenter(new RewardAdPresenter.RewardFlowCallbacks() {
                @Override
                public void onRewardConfirmed() {
                    EventLogger.logEvent3("[Membership] golden membership granted");
                    AnalyticsEvents.logEvent(activityRef.get(), "golden_member_activated", AnalyticsEvents.baseParams());
                    mainMenu.getMainPanel().addMembershipPremiumItem();
                    mainMenu.grantReward();
                }

                @Override
                public void onRewardDelivered() {
                    EventLogger.logEvent3("[Membership] silver membership granted");
                    AnalyticsEvents.logEvent(activityRef.get(), "silver_member_activated", AnalyticsEvents.baseParams());
                    mainMenu.grantReward();
                }
            }, activityRef.get())).buildDialog().create().start();

            // Logged after the dialog starts, whichever outcome follows.
            AnalyticsEvents.logEvent(activityRef.get(), "display_reward_dialog", AnalyticsEvents.baseParams());
        }
    }

    /**
     * Called after every handled button command. A countdown starts only when the launch count is
     * divisible by getMinFreeSpace, no countdown has finished yet, the user is not premium and
     * isCompressed holds.
     */
    private void startCountdown(){
        int launchCount = PrefsStore.getInstance().getLaunchCount();
        int interval = getSettings().getMinFreeSpace();
        long duration = getSettings().getCacheExpiryMs();

        if(launchCount%interval==0&&!timerFinished
                &&!PrefsStore.getInstance().isPremium()
                &&getSettings().isCompressed()){
            // Cancelling first means each button press restarts the countdown, so the drawer opens
            // only after a full quiet period; with a 30000 ms duration and presses at 0 s and 10
            // s, it opens at 40 s.
            if(timer!=null){
                timer.cancel();
            }
            // Interval equals duration, so onTick does no work and only onFinish matters.
            timer = new CountDownTimer(duration,duration) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mainMenu.openDrawer();
                    timerFinished = true;
                }
            };
            timer.start();
        }
    }

    private void showRateUsDialog() {
        // The rate-us dialog appears only on the 10th and the 45th launch.
        if (PrefsStore.getInstance().getLaunchCount() == 10||PrefsStore.getInstance().getLaunchCount() == 45) {
            new RateUsDialog(getActivity()).buildDialog().create().start();
        }
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static AppSettings getSettings() {
        return settings;
    }

    private void initRemoteManager(){
        // Both initComponents and onConnectionChanged call this; it does nothing until views and
        // network are both ready.
        if(networkReady&&viewsReady) {
            Log.d("restartLogger","initManager");
            restartManager = new RemoteManager();
            // The controller is passed weakly as the session listener and directly as the
            // placeholder callback.
            restartManager.start(new WeakReference<>(this), restartEnabled, progressDialog,this);
        }
    }

    private void openMessageForm() {
        // The form screens differ only by the no_tv extra: 1 here, 2 for the missing brand form
        // and 3 for the missing remote form.
        activityRef.get().startActivity(new Intent(activityRef.get(), SendFormActivity.class).putExtra("no_tv", 1));
    }

    private void openMissingBrandForm(){
        Intent intent = new Intent(activityRef.get(), SendFormActivity.class);
        intent.putExtra("no_tv", 2);
        activityRef.get().startActivity(intent);
    }

    /**
     * prefs is read first because the navigator and router take it. The loading dialog is shown at
     * once and stays up until checkAppReady dismisses it.
     */
    private void initComponents(){
        prefs = PrefsStore.getInstance();
        loadingDialog = new LoadingDialog(activityRef.get());
        loadingDialog.show();
        mainMenu = new DrawerPresenter();
        billingHelper = BillingManager.getInstance()
                .startConnection(activityRef.get(),this);
        rewardAdManager = new RewardAdManager(activityRef.get());
        anonymousAuth = new AnonymousAuth();
        progressDialog = new ProgressDialogController(activityRef.get());
        orientationHelper = new OrientationHelper(activityRef.get());
        // Casts the activity, so the host must be a FragmentActivity or a ClassCastException is
        // thrown.
        fragmentNavigator = new FragmentNavigator((FragmentActivity) activityRef.get(), prefs, this);
        fragmentNavigator.findExistingFragments();
        AppInfo.initialize(host);
        irSender = RemoteSender.getInstance();
        irSender.init(activityRef.get());
        screenRouter = new ScreenRouter(prefs, this);
        externalIrSwitch = new ExternalIrSwitch(this);
        // Set last so initRemoteManager only ever sees fully built helpers.
        viewsReady = true;

        initRemoteManager();
    }

    private void openRemote(RemoteObj object) {
        mainMenu.onRemoteEnter(object);
        // The remote's stored config is set on the fragment class statically before the fragment
        // is shown; getRemoteConfig must return a config for this id.
        ActualRemoteFragment.setConfig(getRemoteManager().getRemoteConfig(object.getRemoteId()).getConfig());
        fragmentNavigator.showActualRemote(object,getRemoteManager(),mainMenu);
    }

    public void openMainMenu(){
        mainMenu.openDrawer();
    }

    public void openMissingRemoteForm() {
        Intent intent = new Intent(activityRef.get(), SendFormActivity.class);
        intent.putExtra("no_tv", 3);
        activityRef.get().startActivity(intent);
    }

    public void resetNavigation(){
        fragmentNavigator.popAndReset();
    }

    public void closeHost(){
        host.finish();
    }

    @Override
    public void onRemoteChosen(RemoteObj remoteObj) {
        // Remotes already downloaded open straight away. Any other remote passes the buy-or-watch
        // gate and is downloaded first, and onRemoteReady then opens it.
        if(prefs.isDownloadedRemote(remoteObj.getRemoteId())){
            EventLogger.logEvent3("the remote is saved in the shared prefs. Checking if it is null");
            openRemote(remoteObj);
        } else{
            // The gate runs downloadRemote as its continuation.
            rewardAdManager.showGate(remoteObj, () -> downloadRemote(remoteObj));
        }
    }

    @Override
    public void onRemoteSelected(RemoteObj remoteObject) {
        EventLogger.logEvent3("actual remote request open from drawer click, remoteObject is null? " + (remoteObject==null));
        AnalyticsEvents.logEvent(activityRef.get(),"drawer_remote_clicked", AnalyticsEvents.baseParams());
        // A remote that is already visible is dismissed before another is opened.
        if("actual_remote_frag".equals(fragmentNavigator.getVisibleTag())){
            mainMenu.dismissRemote();
        }
        // Remotes picked from the drawer are marked as favourites before the open flow.
        remoteObject.setFav(true);
        onRemoteChosen(remoteObject);
    }

    public void downloadRemote(RemoteObj remoteObject){
        EventLogger.logEvent3("seems like the remote doesn't exists. Downloading it.");
        // Each download gets its own progress dialog, separate from the startup one.
        ProgressDialogController dialog = new ProgressDialogController(getActivity());
        getRemoteManager().startDownload(remoteObject.getRemoteId(), new DownloadRemoteCallback(this, remoteObject), dialog, getActivity().getString(Strings.downloading_remotes));
    }

    public void openRemoteFromSelect(RemoteObj remoteObject){
        EventLogger.logEvent3("actual remote request open from remote select, remoteObject is null? " + (remoteObject==null));
        onRemoteChosen(remoteObject);
    }

    @Override
    public String getScreenName(){
        return fragmentNavigator.getVisibleTag();
    }

    @Override
    public void onSmartSelected() {
        // Smart mode only applies when the actual remote fragment is the visible one.
        if(fragmentNavigator.getVisibleTag()!=null&&fragmentNavigator.getVisibleTag().equals("actual_remote_frag")){
            fragmentNavigator.getRemoteFragment().setSmartSelected(true);
        }
    }

    @Override
    public void onIrSelected() {
        if(fragmentNavigator.getVisibleTag()!=null&&fragmentNavigator.getVisibleTag().equals("actual_remote_frag")){
            // Choosing IR also clears smart selection on the fragment.
            fragmentNavigator.getRemoteFragment().setIrSelected(true);
            fragmentNavigator.getRemoteFragment().setSmartSelected(false);
        }
    }

    @Override
    public void onCategoryOpened() {
        // One of the two startup gates; checkAppReady acts only once onManagerReady has also run.
        managerReady = true;
        checkAppReady();
    }

    @Override
    public void onCompanyOpened() {
        openMissingBrandForm();
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ActivityHost getHost() {
        return host;
    }

    public Context getContext() {
        return host.getActivityRef().get();
    }

    public DrawerPresenter getMainMenu(){
        return mainMenu;
    }

    public FragmentManager getFragmentManager() {
        return fragmentNavigator.getFragmentManager();
    }

    public FragmentNavigator getNavigator(){
        return fragmentNavigator;
    }

    public ExternalIrSwitch getExternalIrSwitch(){
        return externalIrSwitch;
    }

    public LoadingDialog getLoadingDialog(){
        return loadingDialog;
    }

    public RemoteSession getRemoteManager() {
        // Reads the static session from RemoteManager rather than restartManager, so it can be
        // null before the manager has started.
        return RemoteManager.getRemote();
    }

    public OrientationHelper getOrientationHelper() {
        return orientationHelper;
    }

    public PrefsStore getPrefs() {
        return prefs;
    }

    public boolean isAppReady(){
        return appReady;
    }

    public boolean isLoadingShowing(){
        return loadingDialog!=null&&loadingDialog.isShowing();
    }

    private void showRemote(RemoteObj remoteObject){
        fragmentNavigator.showCategorySelect(remoteObject);
    }

    @Override
    public void onMenuAction() {
        openMessageForm();
    }

    @Override
    public void onMainMenu() {
        EventLogger.logEvent3("[drawer] on main menu clickedIrOrSmart");
        mainMenu.dismissRemote();
        // If clearing the back stack throws IllegalStateException, the failure goes to
        // ErrorReporter and no exception escapes.
        try {
            fragmentNavigator.clearBackStack();
        } catch (IllegalStateException ise) {
            ErrorReporter.reportFailure(true);
        }
    }

    @Override
    public void onVibrateToggled(boolean enabled) {
        applyVibrate(enabled);
    }

    @Override
    public RemoteSession getProvider() {
        return getRemoteManager();
    }

    @Override
    public void onRemoteReady(RemoteObj selectedRemote) {
        // The id is stored first, so the next onRemoteChosen for this remote opens it directly
        // without the gate.
        prefs.addDownloadedRemote(selectedRemote.getRemoteId());
        openRemote(selectedRemote);
    }

    private void navigateTo(String tag){
        fragmentNavigator.setCurrentTag(tag);
    }

    public void onScreenChanged(String tag) {
        // Only a tag equal to currentScreen is swallowed; other tags still navigate and leave the
        // flag set.
        if (skipNextTv) {
            if (tag.equals(currentScreen)) {
                skipNextTv = false;
                return;
            }
        }
        navigateTo(tag);
        fragmentNavigator.refreshFragment(tag);
    }

    @Override
    public void onUpdated() {
        // restartManager is null until initRemoteManager has run.
        restartManager.showDownloadDialog(getActivity(), progressDialog);
    }

    private void applyVibrate(boolean enabled) {

        if (enabled) {
            UiUtils.showToast(activityRef.get(),activityRef.get().getResources().getString(Strings.vibrate_enabled));
        } else {
            UiUtils.showToast(activityRef.get(),activityRef.get().getResources().getString(Strings.vibrate_disabled));
        }
        // The toast shows before the new value is stored.
        prefs.setVibrate(enabled);
    }

    @Override
    public void onExternalIrToggled(boolean flag) {
        externalIrSwitch.setEnabled(flag);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
       // Offline before the first full remote download, only the no-network message is shown and
       // the method returns, so networkReady stays false and the manager does not start.
       if(!isConnected&&!PrefsStore.getInstance().isDownloadRemotesOnceComplete()){
           if(loadingDialog!=null){
               loadingDialog.getMessageText().setText(Strings.no_network);
           }
           return;
       }else{
           // Once remotes have been downloaded, further connection reports are not needed, so the
           // observer is dropped; being offline then still lets startup continue from stored
           // remotes.
           if(PrefsStore.getInstance().isDownloadRemotesOnceComplete()){
               NetworkObserver.getInstance().removeObserver(this);
           }
           // The loading message is restored only if it currently shows the no-network text.
           if(loadingDialog!=null&&loadingDialog.getMessageText().getText().equals(getContext().getString(Strings.no_network))){
               loadingDialog.getMessageText().setText(getContext().getString(Strings.loadingMsg1));
           }
       }
       // Only the first usable report starts the manager; later reports skip this.
       if(!networkReady){
           networkReady = true;
           initRemoteManager();
       }
    }

    @Override
    public void selectTv(String screenName) {
        // The session switches first, then the choice is persisted together with the volume-set
        // flag.
        getRemoteManager().selectTv(screenName);
        EventLogger.logEvent3("tv changed to: " + screenName);
        prefs.setCurrentTV(screenName);
        prefs.setVolSetOnce(true);

        System.out.println("tv changed to: " + screenName);
    }

    public void showRemoteScreen(String tvName, RemoteObj remoteObj) {
        fragmentNavigator.showCompanySelect(tvName, remoteObj);
    }

    public void showRemoteScreenWith(String tvName, String remoteName, RemoteObj remoteObj) {
        fragmentNavigator.showRemoteSelect(tvName,remoteName,remoteObj);
    }

    @Override
    public void showCompanyScreen(String userChoice, RemoteObj remoteObj) {
        showRemoteScreen(userChoice, remoteObj);
    }

    @Override
    public void showRemoteSelectScreen(String userChoice, String remoteName, RemoteObj remoteObj) {
        showRemoteScreenWith(userChoice, remoteName, remoteObj);
    }

    @Override
    public void showRemoteScreen(RemoteObj remoteObj) {
        showRemote(remoteObj);
    }

    @Override
    public void onManagerReady(RemoteStorageManager storage){
        // storage is not read; the constructor passes null here when it reuses an existing
        // session.
        getRemoteManager().listRemotes();
        EventLogger.logEvent3("Conf updated, is manager null? " + (getRemoteManager() == null));

        // This is the app.main RemoteManager, a different class from the imported one, and it is
        // initialised before loading the remote names.
        app.main.RemoteManager.getInstance().init(activityRef.get());
        prefs.isDownloadRemotesOnceComplete();

        mainMenu.createInitTask(this, getRemoteManager()).create().start();

        app.main.RemoteManager.getInstance().load(getRemoteManager().getRemoteNames(), getRemoteManager());

        // Fragments are notified only after the drawer task and catalog load have started.
        fragmentNavigator.notifyFragmentsReady();

        if(!anonymousAuth.isSignedIn()) {
            anonymousAuth.signInAnonymously();
        }
        // The second startup gate; checkAppReady completes startup if onCategoryOpened has already
        // run.
        remoteConfigReady = true;
        checkAppReady();
        Log.d("NullManager", "remoteConfigurationUpdated");
    }

    @Override
    public void onButtonCommand(boolean defaultRemote, RemoteController.ButtonCommand buttonCommand) {
        // Commands arriving with no remote fragment are dropped before the drawer refresh and
        // countdown.
        if (fragmentNavigator.getRemoteFragment() == null) {
            return;
        }
        fragmentNavigator.getRemoteFragment().applyButtonCommand(defaultRemote,buttonCommand);
        if (mainMenu != null) {
            mainMenu.refreshDrawerPanel();
        }
        startCountdown();
    }

    @Override
    public void onPurchasesUpdated(List<g> purchases) {
        // The purchase list is not read; premium status is queried again from the billing helper
        // and stored.
        prefs.setPremium(billingHelper.isPremium());
    }

    @Override
    public void onAccept() {

    }

    @Override
    public void onDecline() {

    }

    @Override
    public void onRemoteClicked() {

    }

}
