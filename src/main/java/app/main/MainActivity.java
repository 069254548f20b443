/*
 * Acts as the launcher activity, handing almost all of its work to MainActivityController. Its own
 * duties are limited to three things. It builds the app services and the controller in onCreate.
 * It ties them to the app-wide network observer and asks for privacy consent. It undoes that
 * registration in onDestroy. Navigation calls from the fragments and host queries from the
 * controller arrive through the two implemented interfaces. Most of them forward straight to the
 * controller.
 */
package app.main;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.nav.NavigationCallbacks;
import app.remote.RemoteSession;
import app.remote.prefs.PrefsStore;
import app.tvremote.ExitDialog;
import dialog.DialogManager;
import network.NetworkChangeListener;
import network.NetworkObserver;
import network.NoConnectionDialog;
import terms.TermsListener;
import terms.TermsOfServiceDialog;

import com.welvazo.generalremotelib.remotes.RemoteObj;

/**
 * The launcher: hosts MainActivityController and the browsing fragments, and hands the
 * fragments' navigation to the controller.
 */
public class MainActivity extends AppCompatActivity implements ActivityHost, NavigationCallbacks {
    /**
     * Set in onCreate and never replaced. Every forwarding method assumes onCreate has already
     * run.
     */
    private MainActivityController controller;
    private AppServices services;
    /**
     * Non-null exactly while the no-connection dialog is showing. The listener relies on this to
     * avoid stacking dialogs.
     */
    private NoConnectionDialog noConnectionDialog;

    /**
     * Shows the no connection dialog while the network is off.
     */
    private final NetworkChangeListener connectionListener = isConnected -> {
        // Repeated events for the same state do nothing. A second "disconnected" event while the
        // dialog is up shows no extra dialog, and a "connected" event with no dialog has nothing
        // to dismiss.
        if (isConnected && noConnectionDialog != null) {
            noConnectionDialog.dismiss();
            noConnectionDialog = null;
        } else if (!isConnected && noConnectionDialog == null) {
            noConnectionDialog = new NoConnectionDialog(this);
            noConnectionDialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragments are restored (a rotation): the controller opens its screens again, with the
        // remote that was shown on top, and it goes on with the session whenever one exists.
        super.onCreate(null);
        setContentView(LayoutRes.activity_main);
        // services is set before the controller is built, so any getServices call made from the
        // controller's constructor already gets a value.
        services = new AppServices(this);
        controller = new MainActivityController(this, true);
        // Both listeners are added before register, so they are already present when the observer
        // starts reporting.
        NetworkObserver.getInstance().addObserver(connectionListener);
        NetworkObserver.getInstance().addObserver(controller);
        NetworkObserver.getInstance().register(this);
        // The dialog appears only until consent is stored. On accept the flag is saved before the
        // controller is told, so later launches skip the dialog. On decline the activity finishes
        // and no flag is saved.
        if (!PrefsStore.getInstance().isPrivacyPolicyConsent()) {
            new TermsOfServiceDialog(this, new TermsListener() {
                @Override
                public void onDecline() {
                    controller.onDecline();
                    finish();
                }

                @Override
                public void onAccept() {
                    PrefsStore.getInstance().setPrivacyPolicyConsent(true);
                    controller.onAccept();
                }
            }).showDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is enabled only while the activity is resumed. onPause disables it before the
        // superclass call, pairing with this line.
        controller.getOrientationHelper().enable();
    }

    @Override
    protected void onPause() {
        controller.getOrientationHelper().disable();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the three observer calls from onCreate. Without this, the singleton observer
        // would keep referencing a destroyed activity and its controller.
        NetworkObserver.getInstance().removeObserver(connectionListener);
        NetworkObserver.getInstance().removeObserver(controller);
        NetworkObserver.getInstance().unregister(this);
        DialogManager.getInstance().dismissAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order. An open drawer is closed first. Otherwise a non-empty fragment
        // back stack resets navigation. Only on the root screen does the exit dialog appear.
        if (controller.getMainMenu().isDrawerOpen()) {
            controller.getMainMenu().closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            controller.resetNavigation();
        } else {
            new ExitDialog(this, () -> controller.closeHost()).show();
        }
    }

    public MainActivityController getController() {
        return controller;
    }

    @Override
    public AppServices getServices() {
        return services;
    }

    @Override
    public WeakReference<Activity> getActivityRef() {
        // A fresh weak reference is returned on each call, so holders do not keep the activity
        // alive.
        return new WeakReference<>(this);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getAppShortName() {
        return getString(R.string.app_short_name);
    }

    @Override
    public int getAppId() {
        // These ad getters return string resource ids, not the strings themselves. Callers resolve
        // them with getString.
        return R.string.admob_app_id;
    }

    @Override
    public int getBannerAdId() {
        return R.string.admob_banner_id;
    }

    @Override
    public int getInterstitialAdId() {
        return R.string.admob_interstitial_id;
    }

    @Override
    public int getRewardedAdId() {
        return R.string.admob_rewarded_id;
    }

    @Override
    public int getNativeAdId() {
        return R.string.admob_native_id;
    }

    @Override
    public RemoteSession getManager() {
        return controller.getRemoteManager();
    }

    @Override
    public void openRemote(RemoteObj remote) {
        controller.openRemoteFromSelect(remote);
    }

    @Override
    public void openFragment(String category) {
        controller.showRemoteScreen(category, null);
    }

    @Override
    public void openRemoteList(String category, String company) {
        controller.showRemoteScreenWith(category, company, null);
    }

    @Override
    public void goBack() {
        controller.resetNavigation();
    }

    @Override
    public void setCurrentTag(String tag) {
        controller.onScreenChanged(tag);
    }

    /**
     * Intentionally left empty; readiness needs no action here.
     */
    @Override
    public void onNavigationReady() {
    }

    @Override
    public void popFragment() {
        controller.resetNavigation();
    }
}
