package dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.main.Styles;
import app.tvremote.UiUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

public class LoadingDialog extends BaseDialog implements UiUtils.CountdownCallback {
    private LottieAnimationView lottieView;
    private VarelaTextView messageText;
    private String noNetworkMessage;
    private String loadingMessage1;
    private String loadingMessage2;
    private String loadingMessage3;
    private String loadingMessage4;
    private CountDownTimer countDownTimer;
    private LoadingDialog pendingShow;
    private final Handler handler = new Handler();
    private long phase1Ms;
    private long phase2Ms;
    private long phase3Ms;
    private long phase4Ms;

    /**
     * initData must run before the timer exists, because ticks read the messages and thresholds it
     * sets.
     */
    public LoadingDialog(Context context) {
        super(context, Styles.FullHeightDialog);
        initData(context);
        setContentView(LayoutRes.loading_dialog);
        // 18 s countdown ticking every 2.5 s, driving the message phases in onTick.
        countDownTimer = UiUtils.createCountdown(18000, 2500, this);
        configureWindow();
        findViews();

    }

    private void configureWindow() {

        if (this.getWindow() != null) {
            this.getWindow().setDimAmount(0.5f);

        }
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Remaining-time limits within the 18000 ms countdown, spaced 3700 ms apart: message 1 from
     * 14300 ms left, message 4 from 3200 ms left.
     */
    private void initThresholds() {
        // initializing the time thresholds
        phase1Ms = 14300;
        phase2Ms = 10600;
        phase3Ms = 6900;
        phase4Ms = 3200;

    }

    private void findViews() {
        lottieView = findViewById(Ids.loading_lav);
        messageText = findViewById(Ids.loading_dialog_text);
    }

    private void startTimer() {
        countDownTimer.start();
    }

    /**
     * loads texts for every phase of loading period
     */
    public void loadMessages(Context context) {
        noNetworkMessage = context.getString(Strings.no_network);
        loadingMessage1 = context.getString(Strings.loadingMsg1);
        loadingMessage2 = context.getString(Strings.loadingMsg2);
        loadingMessage3 = context.getString(Strings.loadingMsg3);
        loadingMessage4 = context.getString(Strings.loadingMsg4);

    }

    @Override
    public void dismiss() {
        countDownTimer.cancel();
        // A show still waiting for its delay would bring the dismissed dialog back.
        handler.removeCallbacksAndMessages(null);
        super.dismissDialog(this);
    }


    /**
     * The first call only schedules itself again after 1000 ms; the delayed call, with pendingShow
     * set, actually shows the dialog.
     */
    @Override
    public void show() {
        // if lottieView is null then we shouldn't show the dialog.
        // it is null in case LoadingDialog.resetAndDismiss was called before showing the dialog.
        if (lottieView == null) return;
        if (pendingShow == null) {
            pendingShow = this;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    pendingShow.show();

                }
            };
            handler.postDelayed(runnable, 1000);
        } else {
            // The timer starts once, when the dialog really shows.
            startTimer();
            lottieView.playAnimation();
            super.show();
        }
    }
    /* ---------------------------------------------------------------------------------------------
    CountdownCallback
    ---------------------------------------------------------------------------------------------*/

    /**
     * this method will alter the message text according to the passed time thresholds.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // A "no network" message stays on screen instead of being replaced by the loading phases.
        if (isShowing()) {
            if (!messageText.getText().equals(noNetworkMessage)) {
                // Checked smallest first so the latest phase wins, e.g. 5000 ms left is at most
                // 6900, so message 3.
                if (millisUntilFinished <= phase4Ms) {
                    messageText.setText(loadingMessage4);
                } else if (millisUntilFinished <= phase3Ms) {
                    messageText.setText(loadingMessage3);
                } else if (millisUntilFinished <= phase2Ms) {
                    messageText.setText(loadingMessage2);
                } else if (millisUntilFinished <= phase1Ms) {
                    messageText.setText(loadingMessage1);
                }
            }
        }
    }

    @Override
    public void onFinish() {
    }

    public VarelaTextView getMessageText() {
        return messageText;
    }

    /**
     * Clears the animation view so a later show() does nothing, then dismisses the dialog.
     */
    public void resetAndDismiss() {
        lottieView = null;
        dismiss();
    }

    public void initData(Context context) {
        loadMessages(context);
        initThresholds();
    }
}
