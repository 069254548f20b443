/*
 * Locks an activity to portrait or reverse portrait from raw device angles. An
 * OrientationEventListener feeds degrees to handleOrientation, which maps them to one of the two
 * states. It requests that orientation from the activity and notifies an optional listener, but
 * only when the state changes. enable and disable start and stop the sensor feed, and
 * setAutoRotate(false) blocks reverse portrait and forces portrait.
 */
package app.tvremote;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationHelper {

    private final Activity activity;

    private OrientationEventListener orientationListener;
    private Orientation currentOrientation;

    private OrientationListener listener;

    boolean autoRotate = true;

    public OrientationHelper(final Activity activity) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity) {

            public void onOrientationChanged(int orientation) {
                handleOrientation(orientation);
            }

        };
    }

    public void enable() {
        orientationListener.enable();
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        if (!autoRotate) {
            // Angle 0 falls in the portrait band, so when the state is already PORTRAIT this call
            // changes nothing.
            handleOrientation(0);
        }
    }

    private void handleOrientation(int orientation) {
        // OrientationEventListener sends -1 when the angle is unknown, for example when the device
        // lies close to flat.
        if (orientation == -1) {
            return;
        }

        if (orientation >= 315 || orientation <= 45 ) {
            if (currentOrientation != Orientation.PORTRAIT) {
                currentOrientation = Orientation.PORTRAIT;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (listener != null) {
                    listener.onPortrait();

                }
            }
            return;
        }

        // Angles 46 to 134 and 226 to 314 match neither band and keep the current orientation; an
        // angle of 200, for example, gives reverse portrait when auto-rotate is on.
        if (orientation >= 135 && orientation <= 225 ) {

            if (!autoRotate) {
                return;
            }

            if (currentOrientation != Orientation.REVERSE_PORTRAIT) {
                currentOrientation = Orientation.REVERSE_PORTRAIT;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                if (listener != null) {
                    listener.onReversePortrait();
                }
            }
            return;
        }

    }

    public void disable() {
        orientationListener.disable();
    }

    private enum Orientation {
        PORTRAIT,
        REVERSE_PORTRAIT;
    }

    interface OrientationListener {

        void onPortrait();

        void onReversePortrait();
    }
}
