/*
 * Animates the dialog's change from its first question to a follow-up. playAnimations runs the
 * scale-down on both buttons and the info text. When fadeAnimation ends, its listener starts the
 * scale-up animations, and the start hook of arrowsFadeAnimation rewrites all three texts. Both
 * listeners stop early once the dialog has cleared its views after being dismissed.
 */
package app.notwork;

import app.main.Animations;
import app.main.Strings;
import animation.AnimationController;
import animation.AnimationEventListener;

import android.app.Activity;

class NotWorkAnimator {
    private Activity activity;
    private RemoteNotWorkDialog dialog;
    private AnimationController arrowsAnimation;
    private AnimationController scaleDownAnimation;
    private AnimationController fadeAnimation;
    private AnimationController arrowsFadeAnimation;

    NotWorkAnimator(Activity activity, RemoteNotWorkDialog dialog) {
        setup(activity, dialog);
        configureAnimations();
    }

    private void setup(Activity activity, RemoteNotWorkDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.arrowsAnimation = new AnimationController(this.activity, Animations.scale_up_arrows);
        this.scaleDownAnimation = new AnimationController(this.activity, Animations.scale_down);
        this.fadeAnimation = new AnimationController(this.activity, Animations.scale_down);
        this.arrowsFadeAnimation = new AnimationController(this.activity, Animations.scale_up_arrows);
    }

    /**
     * Attached only to fadeAnimation, so the second stage begins when the info text's shrink ends.
     * Both buttons reuse arrowsAnimation, and the text uses arrowsFadeAnimation.
     */
    private AnimationEventListener createShowAnimListener() {
        return new AnimationEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // The dialog's views are cleared once it is dismissed, which a tap can do mid-animation.
                if (dialog.getInfoText() == null) return;
                dialog.getNoWorkButton().startAnimation(arrowsAnimation.getAnimation());
                dialog.getInfoText().startAnimation(arrowsFadeAnimation.getAnimation());
                dialog.getWorkButton().startAnimation(arrowsAnimation.getAnimation());
            }
        };
    }

    /**
     * The texts change as the scale-up starts, so the views grow back with the new wording. The
     * info text now differs from phone_not_work_ask, and RemoteNotWorkDialog's click handler uses
     * that difference to choose its second-step action.
     */
    private AnimationEventListener createTextListener() {
        return new AnimationEventListener() {
            @Override
            public void onStart() {
                if (dialog.getInfoText() == null) return;
                dialog.getInfoText().setText(activity.getString(Strings.phone_not_work_ask_again));
                dialog.getNoWorkButton().setText(activity.getString(Strings.phone_not_work_still_no_go));
                dialog.getWorkButton().setText(activity.getString(Strings.phone_not_work_go));
            }

            @Override
            public void onEnd() {

            }
        };
    }

    private void configureAnimations() {
        // For the buttons, the start offset equals the duration (both 500), so they grow only
        // after a wait as long as the shrink itself. arrowsFadeAnimation gets no duration or
        // offset here.
        arrowsAnimation.setDuration(500);
        arrowsAnimation.setStartOffset(500);
        scaleDownAnimation.setDuration(500);
        fadeAnimation.setDuration(500);
        fadeAnimation.setListener(createShowAnimListener());
        arrowsFadeAnimation.setListener(createTextListener());
    }

    /**
     * Needs the dialog's views bound first, because getInfoText is used here without the null
     * check the listeners make.
     */
    void playAnimations() {
        dialog.getWorkButton().startAnimation(scaleDownAnimation.getAnimation());
        dialog.getNoWorkButton().startAnimation(scaleDownAnimation.getAnimation());
        dialog.getInfoText().startAnimation(fadeAnimation.getAnimation());
    }
}
