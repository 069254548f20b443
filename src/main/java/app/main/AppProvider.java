package app.main;

import app.remote.prefs.PrefsConfig;

/**
 * Implemented by the Application: the names of the app's preference files and keys.
 */
public interface AppProvider {
    /**
     * App returns the same PrefsConfig from both methods.
     */
    PrefsConfig getSettings();

    PrefsConfig getConfig();
}
