package app.rateus;

import a.c.a.a_2.c_2;
import a.c.a.a_2.d_2;
import a.c.a.a_2.e_2;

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

    private boolean isFirstStep() {
        return positiveButton.getText().equals(getStringRes(Strings.rate_us_positive_1));
    }

    private void playStarsAnimation() {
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

    public d_2 buildDialog() {
        d_2 builder = new d_2<>();
        builder.a(new c_2<Boolean>() {
            @Override
            public Boolean a() {
                setActivity(activity);
                bindViews();
                return true;
            }
        });
        builder.a(new e_2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                playStarsAnimation();
                RateUsDialog.this.show();
            }
        });
        return builder;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
}
