package app.remotes.main.ui.control;

import android.widget.ImageView;

/**
 * The views of the remote screen that the smart mode drives; wifiButton is null on screens
 * without one.
 */
public class RemoteSpec {
    public ImageView wifiButton;

    /**
     * wifiButton may be null, so callers must check it before use.
     */
    public RemoteSpec(ImageView wifiButton) {
        this.wifiButton = wifiButton;
    }
}
