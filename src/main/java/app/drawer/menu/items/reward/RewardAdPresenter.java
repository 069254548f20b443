/*
 * Runs the reward flow behind the membership item. The dialog choice either marks the user premium
 * at once or shows a progress dialog while a rewarded ad loads. When the ad loads, the dialog
 * closes and the ad shows. A reward grants ad-free hours and notifies the listener, while a failed
 * load only closes the dialog. onAdLoaded, onLoadFailed and onConfirm use progressDialog, which
 * only showRewardDialog sets.
 */
package app.drawer.menu.items.reward;

import app.main.MainActivityController;
import app.main.Strings;
import app.main.core.drawer.menu.items.reward.dialog.RewardDialogBuilder;
import app.remote.prefs.PrefsStore;
import a.d.a.q.d.calibration.CalibrationDialog;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class RewardAdPresenter implements RewardDialogBuilder.DialogListener, CalibrationDialog.Listener, RewardAdLoader.LoadCallback {

    private final RewardFlowCallbacks listener;
    private final Activity activity;
    private CalibrationDialog progressDialog;

    public RewardAdPresenter(RewardFlowCallbacks listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Stores the premium flag before the listener adds the premium header and grants the reward.
     */
    private void onRewardGranted() {
        PrefsStore.getInstance().setPremium(true);
        listener.onRewardConfirmed();
    }

    private void showRewardDialog() {
        progressDialog = new CalibrationDialog(activity, this);
        progressDialog.start(false, "animation_unnerving_old_man.json");
        progressDialog.showProgress(activity.getString(Strings.loading));
        // Passes a null tag, which this class's callbacks ignore.
        new RewardAdLoader().loadAd(null, activity, this);
        progressDialog.getAnimationView().setScale(0.5f);
        progressDialog.show();
        progressDialog.playAnimation();
    }

    // DialogListener
    @Override
    public void onDialogChoice(int which) {
        // Choice 0 grants premium directly, choice 1 starts the ad path, and any other value does
        // nothing.
        if (which == 0) {//0 confirmed
            onRewardGranted();
        } else if (which == 1) { // 1 Reward
            showRewardDialog();
        }
    }

    @Override
    public String getMessage() {
        return "Do you have a smart device?";
    }

    // CalibrationDialog Listener
    @Override
    public void onConfirm() {
        progressDialog.show();
    }

    @Override
    public void onFinished(boolean withError) {
    }

    // RewardAdLoader LoadCallback
    @Override
    public void onAdLoaded(RewardedVideoAd ad) {
        progressDialog.dismiss();
        ad.show();
    }

    @Override
    public void onLoadFailed(int errorCode, String reward) {
        progressDialog.dismiss();
    }

    @Override
    public void onRewarded(String reward) {
        // The hours come from settings, not from the ad's reward item. For example, a setting of
        // 24 grants 24 ad-free hours per reward.
        int rewardHours = MainActivityController.getSettings().getRewardHours();
        PrefsStore.getInstance().grantAdFreeHours(rewardHours);
        listener.onRewardDelivered();
        Toast.makeText(activity, activity.getString(Strings.rewrd_granted_msg), Toast.LENGTH_LONG).show();
    }


    public interface RewardFlowCallbacks {

        void onRewardConfirmed();

        void onRewardDelivered();

    }

}
