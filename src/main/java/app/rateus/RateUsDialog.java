/*
 * A two-step rating prompt in a full-height dialog that a touch outside cannot cancel. buildDialog
 * returns an async job: its background step binds the views and click handlers, and its finish
 * step configures the stars animation and shows the dialog. The positive button's label tells
 * which step is on screen. On the first step a tap hides the title, swaps the texts and starts the
 * looping stars animation; on the second it opens the store through UiUtils. The negative button
 * dismisses at either step, and dismiss drops every view reference.
 */
package app.rateus;

import com.arasthel.asyncjob.AsyncJob.AsyncAction;
import com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder;
import com.arasthel.asyncjob.AsyncJob.AsyncResultAction;

import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.main.Styles;
import app.tvremote.UiUtils;
import dialog.BaseDialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class RateUsDialog extends BaseDialog{
    private Activity activity;
    private TextView titleText;
    private TextView contentText;
    private TextView negativeButton;
    private TextView positiveButton;
    private LottieAnimationView starsAnimation;

    public RateUsDialog(Activity activity) {
        super(activity, Styles.FullHeightDialog);
        this.activity = activity;
        setContentView(LayoutRes.rate_us_dialog);
        setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener createPositiveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFirstStep()) {
                    titleText.setVisibility(View.GONE);
                    contentText.setText(getStringRes(Strings.rate_us_content_2));
                    negativeButton.setText(getStringRes(Strings.rate_us_negative_2));
                    positiveButton.setText(getStringRes(Strings.rate_us_positive_2));
                    starsAnimation.setVisibility(View.VISIBLE);
                    starsAnimation.playAnimation();
                }
                else {
                    UiUtils.openStore(activity);
                }
            }
        };
    }

    /**
     * True while the positive label is rate_us_positive_1. After the first tap the label reads
     * rate_us_positive_2, so later taps go to the store unless the two strings are equal.
     */
    private boolean isFirstStep() {
        return positiveButton.getText().equals(getStringRes(Strings.rate_us_positive_1));
    }

    private void setupStarsAnimation() {
        // Loads "5_stars.json" by asset name, sets it to loop and to play at 0.85 of normal speed.
        // Playback starts only on the first positive tap.
        starsAnimation.setAnimation("5_stars.json");
        starsAnimation.loop(true);
        starsAnimation.setSpeed(0.85f);
    }

    private void bindViews() {
        starsAnimation = findViewById(Ids.stars_lav);
        titleText = findViewById(Ids.rate_us_title_tv);
        contentText = findViewById(Ids.rate_us_content_tv);
        negativeButton = findViewById(Ids.rate_us_negative_tv);
        positiveButton = findViewById(Ids.rate_us_positive_tv);
        negativeButton.setOnClickListener(createNegativeClickListener());
        positiveButton.setOnClickListener(createPositiveClickListener());
    }

    @Override
    public void dismiss() {
        // With no window the views are left alone. Otherwise every reference is dropped before
        // dismissDialog, so this dialog instance cannot show its views again.
        if(getWindow() == null) return;
        starsAnimation = null;
        positiveButton = null;
        negativeButton = null;
        titleText = null;
        contentText = null;
        super.dismissDialog(this);
    }

    private String getStringRes(int strings) {
        return activity.getString(strings);
    }

    private View.OnClickListener createNegativeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUsDialog.this.dismiss();
            }
        };
    }

    public AsyncJobBuilder buildDialog() {
        AsyncJobBuilder builder = new AsyncJobBuilder<>();
        builder.doInBackground(new AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                setActivity(activity);
                bindViews();
                return true;
            }
        });
        builder.doWhenFinished(new AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Runs in the finish step, after bindViews has set starsAnimation in the
                // background step, and just before show.
                setupStarsAnimation();
                RateUsDialog.this.show();
            }
        });
        return builder;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
}
