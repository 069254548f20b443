package app.remote.prefs;

/**
 * The names the app's preferences are kept under, given by the application (AppProvider).
 */
public interface PrefsConfig {
    String getPrefsName();

    String getRemotesPrefsName();

    String getPremiumKey();

    String getFlagKey();

    String getLaunchCountKey();

    void applySetting(String key);
}
