/*
 * Builds the app's settings and its analytics instance once, from the given context, when the host
 * is created. Each getter then returns that same object on every call.
 */
package app.main;

import android.content.Context;

import app.remote.settings.AppSettings;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The services the host hands to MainActivityController: the app's settings and analytics.
 */
public class AppServices {
    private final AppSettings settings;
    private final FirebaseAnalytics analytics;

    /**
     * Both objects are made eagerly. If the settings file cannot be opened, FileSettings throws,
     * so a missing file fails this constructor rather than a later getter.
     */
    public AppServices(Context context) {
        settings = new FileSettings(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
