/*
 * Runs a timed calibration sequence between two dialogs and an outer listener. begin prepares the
 * feedback dialog, configures the calibration dialog with the gears animation, shows it in its
 * progress state and schedules a check four seconds later. At that check the dialog is dismissed,
 * and then either the end message is shown, when the smart-remote-sent flag in PrefsStore is set,
 * or the feedback dialog opens. Confirm and feedback results are passed out to the listener, and
 * getMessage is read from it.
 */
package a.d.a.q.d.calibration;

import app.main.Strings;

import android.content.Context;
import android.os.Handler;

import com.welvazo.generalremotelib.sendformactivity.feedback.FeedbackDialog;
import com.welvazo.generalremotelib.sendformactivity.feedback.FeedbackListener;

import org.jetbrains.annotations.NotNull;

import app.remote.prefs.PrefsStore;

public class CalibrationPresenter implements CalibrationDialog.Listener, FeedbackListener {

    private final Handler handler;
    private CalibrationDialog dialog;
    private CalibrationDialog.Listener listener;
    private String startMessage;
    private String endMessage;
    private FeedbackDialog feedbackDialog;

    public CalibrationPresenter(Context context, CalibrationDialog.Listener listener, String deviceName) {
        loadMessages(context);
        // The presenter is its own dialog listener, so the dialog's confirm is relayed through
        // onConfirm below.
        dialog = new CalibrationDialog(context, this);
        // A Handler built with no Looper argument binds to the constructing thread's looper, so
        // the delayed check runs on that thread.
        handler = new Handler();
        this.listener = listener;
        feedbackDialog = new FeedbackDialog(context, this);
        feedbackDialog.setDeviceName(deviceName);

    }

    private void showFeedback() {
        feedbackDialog.show();
    }

    // Closes the calibration dialog after 4 seconds and moves on to the next step
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was closed in the meantime or lost its window, the whole step is
                // skipped and neither the end message nor the feedback is shown.
                if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) return;
                dialog.onHidden();
                dialog.dismiss();
                if (PrefsStore.getInstance().isSmartRemoteSent())
                    showEndMessage();
                else
                    showFeedback();
            }
        }, 4000);

    }

    private void startCalibration() {
        dialog.showProgress(startMessage);
        dialog.show();
        dialog.playAnimation();

        scheduleDismiss();
    }

    public void begin() {
        feedbackDialog.prepare();
        // Passing true makes the dialog non-cancelable. start also binds the views, so it must
        // precede getAnimationView on the next line.
        dialog.start(true, "gears.json");
        dialog.getAnimationView().setScale(.7f);
        startCalibration();
    }

    public String getFeedbackText() {
        return feedbackDialog.getRemoteType();
    }

    public void showEndMessage() {
        // Reuses the same dialog in its result state; its confirm button leads back to onConfirm.
        dialog.showResult(endMessage);
        dialog.show();
    }

    public void loadMessages(Context context) {
        startMessage = context.getString(Strings.calibrating_msg);
        endMessage = context.getString(Strings.calibrating_end_msg);
    }

    @Override
    public void onConfirm() {
        listener.onConfirm();
    }

    @Override
    public void onFinished(boolean yes) {

    }

    @Override
    public void onFeedbackSent(boolean send) {
        // The feedback dialog is closed before the answer is forwarded.
        feedbackDialog.dismiss();
        listener.onFinished(send);
    }

    @NotNull
    @Override
    public String getMessage() {
        return listener.getMessage();
    }
}
