/*
 * Builds Firebase Analytics parameter bundles and logs events with them. Each builder makes a
 * fresh Bundle, runs addCommonParams to add three booleans read from the PrefsStore singleton,
 * then adds its own keys. logEvent sends a name and a bundle through FirebaseAnalytics for the
 * given context. The common flags are read when a bundle is built, so the bundle carries the
 * preference state of that moment, not of the moment it is logged.
 */
package app.tvremote;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.remote.prefs.PrefsStore;

public class AnalyticsEvents {

    /**
     * Event names are public static and not final, so any code can reassign them.
     */
    public static String remoteSessionEndedEvent = "actual_remote_session_ended";
    public static String remoteSavedToFavEvent = "remote_saved_to_fav";

    public static Bundle baseParams() {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        return bundle;
    }


    public static Bundle companyParams(String companyName) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("companyName", companyName);
        return bundle;
    }

    public static Bundle missingCompanyParams(String companyName) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("missing_remote_company", companyName);
        return bundle;
    }

    // Parameters shared by every event bundle
    private static void addCommonParams(Bundle bundle) {
        PrefsStore store = PrefsStore.getInstance();

        // The key internal_ir_defined takes its value from isFlagSet, and the same value is also
        // written to the debug log.
        bundle.putBoolean("internal_ir_defined", store.isFlagSet());

        bundle.putBoolean("external_ir_activated", store.isExternalIrChecked());
        bundle.putBoolean("premium_user", store.isPremium());
        AppLogger.log("internal_ir_defined: " + store.isFlagSet());
    }


    public static void logEvent(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static Bundle remoteTypeParams(String remoteName) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("remote_type", remoteName);
        return bundle;
    }

    /**
     * Clicks and seconds are stored as ints exactly as given, with no range checks, and both also
     * go to the debug log.
     */
    public static  Bundle sessionParams(String remoteId, int clickCount, int totalTime) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("remote_id", remoteId);
        bundle.putInt("session_clicks", clickCount);
        bundle.putInt("session_seconds", totalTime);
        AppLogger.log("session_seconds: " + totalTime);
        AppLogger.log("session_clicks: " + clickCount);

        return bundle;
    }

    public static Bundle favoriteParams(String remoteId, String userFavRemoteName) {
        Bundle bundle = new Bundle();
        addCommonParams(bundle);
        bundle.putString("remote_id", remoteId);
        bundle.putString("user_fav_remote_name", userFavRemoteName);
        return bundle;
    }
}
