/*
 * A dialog that shows the listener's question above an editable field filled with the device name,
 * and reports yes or no to the listener. Call setDeviceName before prepare, which binds the views
 * and fills them. getRemoteType reads the field, so it also needs prepare first.
 */
package com.welvazo.generalremotelib.sendformactivity.feedback;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Styles;
import dialog.BaseDialog;

/**
 * Asks the listener's question (whether the user has a smart device) with the device's type
 * filled in for editing; yes or no goes to the listener.
 */
public class FeedbackDialog extends BaseDialog {

    private final FeedbackListener listener;
    /**
     * Stays empty unless setDeviceName is called, and prepare then shows an empty field.
     */
    private String deviceName = "";
    private TextView messageText;
    private EditText remoteTypeText;

    public FeedbackDialog(Context context, FeedbackListener listener) {
        super(context, Styles.FullHeightDialog);
        setContentView(LayoutRes.feedback_dialog);
        this.listener = listener;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void prepare() {
        messageText = findViewById(Ids.feedback_message_tv);
        remoteTypeText = findViewById(Ids.feedback_remote_type_et);
        messageText.setText(listener.getMessage());
        remoteTypeText.setText(deviceName);
        findViewById(Ids.feedback_yes_tv).setOnClickListener(answer(true));
        findViewById(Ids.feedback_no_tv).setOnClickListener(answer(false));
    }

    /**
     * Builds one click listener per answer. A click only reports the answer and does not close the
     * dialog, which is left to the listener.
     */
    private View.OnClickListener answer(final boolean yes) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFeedbackSent(yes);
            }
        };
    }

    public String getRemoteType() {
        // Before prepare this field is still null, and the call throws NullPointerException.
        return remoteTypeText.getText().toString();
    }

    @Override
    public void dismiss() {
        // With no window there is nothing to close, so the call returns early; otherwise the base
        // dialog's dismissDialog closes it.
        if (getWindow() == null)
            return;
        dismissDialog(this);
    }
}
