/*
 * A full-height dialog that offers one more step before sending the user to NoIrActivity.
 * buildDialog returns an AsyncJobBuilder, which the caller must create and start. Its background
 * step makes the NotWorkAnimator, looks up the three views and binds clicks, and its finish step
 * shows the dialog. The first tap on the no-work button plays the animator's text swap, and a
 * later tap opens NoIrActivity and dismisses. dismiss nulls the views, and the animator's
 * listeners check for that.
 */
package app.notwork;

import com.arasthel.asyncjob.AsyncJob.AsyncAction;
import com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder;
import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.main.Styles;
import dialog.BaseDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvazo.generalremotelib.noir.NoIrActivity;

public class RemoteNotWorkDialog extends BaseDialog {
    private Activity activity;
    private TextView workButton, noWorkButton;
    private TextView infoText;
    private NotWorkAnimator animator;

    public RemoteNotWorkDialog(Activity activity) {
        super(activity, Styles.FullHeightDialog);
        setContentView(LayoutRes.dialog_remote_not_work);
        this.activity = activity;
    }

    private void clearViews() {
        workButton = null;
        noWorkButton = null;
        infoText = null;
    }

    private View.OnClickListener createNoWorkClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info text decides the step. While it still equals phone_not_work_ask, the
                // tap plays the animation, after which NotWorkAnimator has set other wording, so
                // the next tap goes to NoIrActivity.
                if(infoText.getText().equals(activity.getString(Strings.phone_not_work_ask))) {
                    animator.playAnimations();
                }
                else {
                    Intent intent = new Intent(activity, NoIrActivity.class);
                    activity.startActivity(intent);
                    dismiss();
                }
            }
        };
    }

    private View.OnClickListener createDismissClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteNotWorkDialog.this.dismiss();
            }
        };
    }

    private void bindListeners() {
        workButton.setOnClickListener(createDismissClickListener());
        noWorkButton.setOnClickListener(createNoWorkClickListener());
    }

    private void findViews() {
        workButton = findViewById(Ids.work_tv);
        noWorkButton = findViewById(Ids.no_work_tv);
        infoText = findViewById(Ids.info_tv);
    }

    @Override
    public void dismiss() {
        // Without a window there is nothing to dismiss and the views are kept. Otherwise they are
        // cleared before dismissDialog, so animation callbacks still pending see null and return.
        if(getWindow() == null) return;
        clearViews();
        dismissDialog(this);
    }

    public AsyncJobBuilder buildDialog() {
        AsyncJobBuilder builder = new AsyncJobBuilder<>();
        builder.doInBackground(new AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                // Creating the animator before findViews is fine, because it reads the views
                // through the getters only when an animation runs.
                animator = new NotWorkAnimator(activity, RemoteNotWorkDialog.this);
                findViews();
                bindListeners();
                return true;
            }
        });
        builder.doWhenFinished(new AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                show();
            }
        });
        return builder;
    }

    TextView getInfoText() {
        return infoText;
    }

    TextView getNoWorkButton() {
        return noWorkButton;
    }

    TextView getWorkButton() {
        return workButton;
    }
}
