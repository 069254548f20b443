/*
 * Full-height dialog that shows a Lottie animation with a status line while work runs, then swaps
 * the animation for a confirm button under a result text. The constructor only inflates the
 * layout; start binds the views, so it must run before showProgress, showResult or playAnimation.
 * Pressing the confirm button forwards onConfirm to the listener and then dismisses the dialog.
 */
package a.d.a.q.d.calibration;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Styles;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import dialog.BaseDialog;

public class CalibrationDialog extends BaseDialog {

    private Listener listener;
    private TextView statusText;
    private LottieAnimationView animationView;
    private VarelaTextView positiveButton;

    public CalibrationDialog(Context context, Listener listener) {
        super(context, Styles.FullHeightDialog);
        setContentView(LayoutRes.calibration_dialog);
        this.listener = listener;
    }

    private void setupViews(String filename) {
        statusText = findViewById(Ids.rate_us_content_tv);
        animationView = findViewById(Ids.calibrating_lav);
        // The asset name comes from the caller, for example "gears.json" from the presenter.
        animationView.setAnimation(filename);
        positiveButton = findViewById(Ids.positive_VTV);
        positiveButton.setOnClickListener(positiveClickListener);
    }

    private void makeNonCancelable() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener hears the confirmation before the dialog closes.
            listener.onConfirm();
            dismiss();
        }
    };

    void showResult(String result) {
        statusText.setText(result);
        positiveButton.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
    }

    public void onHidden() {

    }

    @Override
    public void dismiss() {
        // With no window attached there is nothing to close, so the call returns; otherwise
        // closing goes through BaseDialog.dismissDialog.
        if (getWindow() == null)
            return;
        dismissDialog(this);
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public void start(boolean nonCancelable, String filename) {
        if (nonCancelable) makeNonCancelable();
        setupViews(filename);

        // Set after setupViews because animationView stays null until the views are bound.
        animationView.setSpeed(1.5f);

    }

    public void showProgress(String message) {
        statusText.setText(message);
        positiveButton.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
    }

    public interface Listener {
        void onConfirm();

        void onFinished(boolean yes);

        String getMessage();
    }
}
