package app.main;

import app.remote.prefs.PrefsConfig;

/**
 * Implemented by the application object: where the preferences' names come from.
 */
public interface AppProvider {
    PrefsConfig getSettings();
}
