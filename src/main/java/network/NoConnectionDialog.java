/*
 * Full-height modal dialog that plays an animation asset and shows the no-network text in the
 * loading dialog layout. It registers through BaseDialog when shown, and dismiss clears the
 * animation view before handing off to BaseDialog.
 */
package network;

import dialog.BaseDialog;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.main.Styles;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

/**
 * Dialog with an animation and the "no network" message, built on the loading dialog layout.
 */
public class NoConnectionDialog extends BaseDialog {
    private LottieAnimationView lottieView;
    private VarelaTextView messageText;
    /**
     * The asset name is passed to the animation view when the views are set up.
     */
    private String animationFile = "no_connection.json";

    public NoConnectionDialog(Context context) {
        super(context, Styles.FullHeightDialog);
        setContentView(LayoutRes.loading_dialog);
        // The dialog cannot be closed by the back key or an outside touch, so only code can
        // dismiss it.
        configureWindow();
        initViews();
    }

    private void configureWindow() {

        if (this.getWindow() != null) {
            this.getWindow().setDimAmount(0.5f);
        }

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    private void initViews() {
        // connect animation view
        lottieView = findViewById(Ids.loading_lav);
        // This runs in the constructor, so the layout must contain this view id or the call fails.
        lottieView.setAnimation(animationFile);
        // set message
        messageText = findViewById(Ids.loading_dialog_text);
        messageText.setText(getContext().getString(Strings.no_network));
    }


    @Override
    public void dismiss() {
        // Once this reference is cleared, a later show still shows the dialog but no longer starts
        // the animation.
        lottieView = null;
        super.dismissDialog(this);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after BaseDialog.show has logged, shown and registered the dialog.
        if (lottieView != null) lottieView.playAnimation();

    }
}
