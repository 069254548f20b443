/*
 * Runs the "does the remote work?" snack bar and the escalation behind it. show slides the bar in
 * after a 500 ms delay for important calls, or slides it out otherwise, and does nothing when
 * disabled, unbound, already marked working, or once the launch count reaches 7. Yes records that
 * IR works. The first No shows a point-to-the-device dialog, later ones start calibration, and
 * once calibration has been confirmed No opens the no-IR screen. As the calibration listener it
 * restyles the bar after confirmation and routes the feedback answer to the smart remote, a send
 * form or the end message. setup must run before show or applyStyle, because it binds the views.
 */
package a.d.a.q.d.remote;

import app.main.Animations;
import app.main.Colors;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;

import a.d.a.q.d.calibration.CalibrationDialog;
import a.d.a.q.d.calibration.CalibrationPresenter;
import app.tvremote.AnalyticsEvents;
import analytics.EventLogger;
import app.remote.prefs.PrefsStore;
import dialog.BaseDialog;

public class SnackBarController implements CalibrationDialog.Listener {

    private CalibrationPresenter calibration;
    private boolean enabled = true;
    private LinearLayout snackBar;
    private TextView messageView;
    private View anchorView;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private RelativeLayout frontLayout;
    private RelativeLayout backLayout1;
    private RelativeLayout backLayout2;
    /**
     * Set by the first No press and never cleared.
     */
    private boolean retried;
    /**
     * Set only through onConfirm, once calibration has been confirmed.
     */
    private boolean givenUp;
    private final Context context;
    private final Host host;
    /**
     * Keeps repeated important shows from posting more than one delayed slide-in.
     */
    boolean pendingShow = false;


    public interface Host {
        void openRemote();

        String getHostText();
    }

    public SnackBarController(Host host, Context context, String deviceName) {
        this.context = context;
        this.host = host;
        calibration = new CalibrationPresenter(context, this, deviceName);
    }

    private void bindViews(boolean important) {
        frontLayout = anchorView.findViewById(Ids.snack_bar_front_rl);
        backLayout1 = anchorView.findViewById(Ids.snack_bar_back_rl_1);
        backLayout2 = anchorView.findViewById(Ids.snack_bar_back_rl_2);
        messageView = anchorView.findViewById(Ids.snack_bar_tv);
        snackBar = anchorView.findViewById(Ids.ir_snackbar_ll);
        ImageView yes = anchorView.findViewById(Ids.ir_works_yes_btn);
        ImageView no = anchorView.findViewById(Ids.ir_works_no_btn);
        yes.setOnClickListener(buttonClick);
        no.setOnClickListener(buttonClick);
    }

    @Override
    public void onConfirm() {
        // After this, the next No opens the no-IR screen, and the bar switches to the level 2
        // colours.
        givenUp = true;
        applyStyle(2);
    }

    public void show(boolean important) {
        if (!enabled) return;
        // An important show returns while the bar is visible, but a non-important one continues so
        // it can slide the bar out.
        if (snackBar == null || (snackBar.getVisibility() == View.VISIBLE && important) || PrefsStore.getInstance().getLaunchCount() >= 7)
            return;

        // Once markIrWorks has run, the bar never appears again.
        if (PrefsStore.getInstance().isIrWorks()) return;

        if (important) {
            // The handler binds to the calling thread's looper, so the slide-in runs on that
            // thread.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    // The slide-in has no end listener, so the bar stays visible.
                    snackBar.startAnimation(slideInAnimation);
                    snackBar.setVisibility(View.VISIBLE);
                    pendingShow = false;
                }
            };

            // For example, two important calls within 500 ms post one runnable; both set
            // pendingShow, and the runnable clears it.
            if (!pendingShow)
                handler.postDelayed(r, 500);
            pendingShow = true;
        } else {
            // A non-important show hides a visible bar: slideOutAnimation's end listener sets it to
            // GONE.
            if (snackBar.getVisibility() == View.VISIBLE)
                snackBar.startAnimation(slideOutAnimation);
        }
    }

    public void setup(boolean important, View main) {
        this.anchorView = main;
        // left_to_right is used for sliding out and right_to_left for sliding in.
        slideOutAnimation = AnimationUtils.loadAnimation(context, Animations.left_to_right);
        slideInAnimation = AnimationUtils.loadAnimation(context, Animations.right_to_left);

        // Only the slide-out has a listener; its end handler hides the bar.
        slideOutAnimation.setAnimationListener(animationListener);
        bindViews(important);
    }

    public void applyStyle(int level) {
        // The question text is reset on every restyle.
        messageView.setText(context.getString(Strings.remote_works_question_snackbar));
        int front, back;

        // Level 1 selects the "once" colours; any other level, including 2, selects the "twice"
        // colours.
        if (level == 1) {
            front = Colors.snack_bar_modified_front_once;
            back = Colors.snack_bar_modified_back_once;
        } else {
            front = Colors.snack_bar_modified_front_twice;
            back = Colors.snack_bar_modified_back_twice;
        }

        frontLayout.setBackgroundColor(ContextCompat.getColor(context, front));
        backLayout1.setBackgroundColor(ContextCompat.getColor(context, back));
        backLayout2.setBackgroundColor(ContextCompat.getColor(context, back));
    }

    private DialogInterface.OnCancelListener cancelListener(final BaseDialog dialog) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EventLogger.logEvent3("dismiss dialog:  Point to tv dialog");
                // Logs the cancellation and closes the dialog through BaseDialog.dismissDialog.
                dialog.dismissDialog(dialog);
            }
        };
    }

    @Override
    public void onFinished(boolean yes) {
        // For a yes, the smart remote opens if the registry is enabled. Otherwise the click is
        // logged, smartRemoteSent is set so later calibration runs show the end message instead of
        // feedback, and the send form opens with the remote type taken from the feedback dialog.
        if (yes) {
            if (SmartRemoteRegistry.Companion.isEnabled())
                host.openRemote();
            else {
                AnalyticsEvents.logEvent(context, "smart_remote_dialog_clicked_yes", AnalyticsEvents.baseParams());
                PrefsStore.getInstance().setSmartRemoteSent(true);
                context.startActivity(new Intent(context, SendFormActivity.class)
                        .putExtra("no_tv", 4).putExtra("remoteType", calibration.getFeedbackText()));
            }
        } else {
            AnalyticsEvents.logEvent(context, "smart_remote_dialog_clicked_no", AnalyticsEvents.baseParams());
            // For a no, the result is shown in the calibration dialog with its end message.
            calibration.showEndMessage();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int resultId = v.getId();

            // Only the yes and no buttons get this listener, so any other id is handled as No.
            if ((Ids.ir_works_yes_btn == resultId)) {

                // Marks IR as working, which makes every later show call return early.
                PrefsStore.getInstance().markIrWorks();
                EventLogger.logEvent3("user clickedIrOrSmart on snack bar. IR works");
                AnalyticsEvents.logEvent(context, "remote_works", AnalyticsEvents.baseParams());
                snackBar.startAnimation(slideOutAnimation);
            } else {
                // For example, the first No sets retried and its slide-out ends with the level 1
                // colours. The second and every later No restart calibration. After calibration is
                // confirmed, No opens the no-IR screen and leaves the bar in place.
                if (givenUp) {
                    EventLogger.logEvent3("user clickedIrOrSmart on snack bar. IR doesn't work third time");
                    context.startActivity(new Intent(context, NoIrActivity.class));
                    AnalyticsEvents.logEvent(context, "remote_not_works", AnalyticsEvents.baseParams());
                } else if (retried) {
                    EventLogger.logEvent3("user clickedIrOrSmart on snack bar. IR doesn't work twice");
                    snackBar.startAnimation(slideOutAnimation);
                    calibration.begin();
                } else {
                    // Set before the slide-out starts, so the animation's end handler applies
                    // level 1.
                    retried = true;
                    showNoIrDialog();
                    snackBar.startAnimation(slideOutAnimation);
                }
            }
        }
    };
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Every run of slideOutAnimation ends by hiding the bar. After the first No it also
            // restyles to level 1 while calibration has not been confirmed.
            snackBar.setVisibility(View.GONE);
            if (retried && !givenUp)
                applyStyle(1);
        }
    };

    public Dialog showNoIrDialog() {
        final BaseDialog dialog = new BaseDialog(context);
        // Both flags are off, so only the OK button closes this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.remote_not_work_dialog);

        TextView dismiss = dialog.findViewById(Ids.point_to_tv_dialog_ok_btn);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog(dialog);
            }
        });
        dialog.show();
        EventLogger.logEvent3("show dialog:  Point to tv dialog (user clickedIrOrSmart on NO on snackbar)");

        dialog.setOnCancelListener(cancelListener(dialog));

        return dialog;
    }

    @Override
    public String getMessage() {
        // The message shown by the feedback flow comes from the host.
        return host.getHostText();
    }


    /**
     * The value is written straight into bottomMargin, which Android reads as pixels; no dp
     * conversion happens here.
     */
    public void setBottomMargin(int dp) {
        ((ViewGroup.MarginLayoutParams) snackBar.getLayoutParams()).bottomMargin = dp;
    }
}
