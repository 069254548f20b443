/*
 * Wraps one animation loaded from a resource id and forwards its start and end callbacks to an
 * optional AnimationEventListener. Duration and start offset setters act on the same Animation
 * object that getAnimation returns.
 */
package animation;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationController {

	private Animation animation;
	private AnimationEventListener listener;

	public AnimationController(Activity activity, int animationID) {
		animation = AnimationUtils.loadAnimation(activity, animationID);
	}
	
	public Animation.AnimationListener createListener() {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// A null listener makes the callbacks do nothing, and repeat events are never
				// forwarded.
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onEnd();
				}
			}
		};
	}

	public void setListener(AnimationEventListener animationListener) {
		listener = animationListener;
		// The callbacks reach the listener only after setListener has been called, and each call
		// replaces the previous forwarding listener.
		animation.setAnimationListener(createListener());
	}

	public void setDuration(int millis) {
		animation.setDuration(millis);
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setStartOffset(long millis) {
		animation.setStartOffset(millis);
	}
}
