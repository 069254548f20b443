/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package app.tvremote;

import android.util.Log;

public class AppLogger {

    public static void log(String msg) {
        Log.d("TvRemoteLogger", msg);
    }
}
