/*
 * Shows a full-height confirm-exit dialog with a stay button and an exit button. Both buttons
 * dismiss the dialog. Exit also logs a close event and then calls the ExitListener given at
 * construction, while stay does nothing more. Tapping outside cancels the dialog, which closes it
 * the same way stay does.
 */
package app.tvremote;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Styles;
import analytics.EventLogger;
import dialog.BaseDialog;

public class ExitDialog extends BaseDialog {

    private TextView stayView;
    private TextView exitView;
    private ExitListener exitListener;

    public ExitDialog(Activity activity, ExitListener exitListener) {
        super(activity, Styles.FullHeightDialog);
        // The layout must be set before bindViews, or findViewById finds no buttons.
        setContentView(LayoutRes.dialog_exit);
        this.exitListener = exitListener;
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private View.OnClickListener exitClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventLogger.logEvent3("close app");
                // This runs after dismiss, so the listener sees the dialog already closing.
                exitListener.onExit();
            }
        };
    }

    private View.OnClickListener stayClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private void bindViews() {
        stayView = findViewById(Ids.stay_tv);
        exitView = findViewById(Ids.exit_tv);

        stayView.setOnClickListener(stayClickListener());
        exitView.setOnClickListener(exitClickListener());
    }

    @Override
    public void dismiss() {
        // With no window, the call returns without clearing the views or dismissing.
        if (getWindow() == null) {
            return;
        }
        stayView = null;
        exitView = null;
        dismissDialog(this);
    }

    public interface ExitListener {

        void onExit();
    }
}
