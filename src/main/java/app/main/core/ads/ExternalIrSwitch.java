package app.main.core.ads;

import app.main.MainActivityController;
import app.remote.prefs.PrefsStore;

/**
 * The external IR (audio jack) switch: the drawer toggles it and the IR sender reads it.
 */
public class ExternalIrSwitch {
    private final MainActivityController controller;

    public ExternalIrSwitch(MainActivityController controller) {
        this.controller = controller;
    }

    public void setEnabled(boolean enabled) {
        // Writes go through the controller's prefs and reads come from the PrefsStore singleton.
        // Both must reach the same store for a toggle to read back.
        controller.getPrefs().setExternalIRChecked(enabled);
    }

    public boolean isExternalIrEnabled() {
        return PrefsStore.getInstance().isExternalIrChecked();
    }
}
