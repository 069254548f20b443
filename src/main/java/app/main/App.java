package app.main;

import android.app.Application;

import app.remote.prefs.PrefsConfig;
import app.remote.prefs.PrefsStore;

/**
 * The application: names the preference files and opens PrefsStore before any screen reads it.
 */
public class App extends Application implements AppProvider {
    /**
     * getSettings and getConfig both return this one object.
     */
    private final PrefsConfig config = new PrefsConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so PrefsStore is open before
        // any screen reads it.
        PrefsStore.getInstance().init(this);
    }

    @Override
    public PrefsConfig getSettings() {
        return config;
    }

    @Override
    public PrefsConfig getConfig() {
        return config;
    }
}
