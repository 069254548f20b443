package app.remote.prefs;

/**
 * The names of the app's preference files and of the keys PrefsStore keeps its flags under.
 */
public class PrefsConfig {
    private String settingsEntry;

    /**
     * These strings name files and keys on the device. Changing one starts from no saved value
     * under the new name.
     */
    public String getPrefsName() {
        return "remote_prefs";
    }

    public String getRemotesPrefsName() {
        return "saved_remotes";
    }

    public String getPremiumKey() {
        return "premium_upgrade";
    }

    public String getFlagKey() {
        return "test_mode";
    }

    public String getLaunchCountKey() {
        return "launch_count";
    }

    public void applySetting(String key) {
        settingsEntry = key;
    }
}
