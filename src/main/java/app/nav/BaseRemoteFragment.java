/*
 * Runs a subclass's onAppReady() only when two conditions hold: the static appReady flag has been
 * set through markAppReady(), and this instance is resumed. Both onResume() and markAppReady()
 * call tryStart(), so whichever of the two happens last triggers the call. The started flag limits
 * it to once per start, and onStop() clears that flag so the next resume runs it again.
 */
package app.nav;

import app.tvremote.AppLogger;
import analytics.EventLogger;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shared lifecycle logic for the remote-browsing fragments.
 * Calls onAppReady() once the app is ready and the fragment is resumed.
 */
public abstract class BaseRemoteFragment extends Fragment {

    protected boolean resumed;
    protected String logTag;

    /**
     * Static, so one markAppReady() call marks the app ready for every instance; nothing here sets
     * it back to false.
     */
    public static boolean appReady;
    boolean started;

    private void tryStart() {
        if (appReady && resumed && !started) {
            onAppReady();
            started = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppLogger.log(logTag + "oncreate called from popa");
        EventLogger.logEvent3(logTag + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventLogger.logEvent3(logTag + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventLogger.logEvent3(logTag + " onPause");
        resumed = false;
    }

    @Override
    public void onResume() {
        EventLogger.logEvent3(logTag + " onResume");
        AppLogger.log("on resume called");
        super.onResume();
        resumed = true;
        tryStart();
    }

    @Override
    public void onStop() {
        EventLogger.logEvent3(logTag + " onStop");
        // Clearing started here rather than in onPause() means a pause and resume without a stop
        // does not rerun onAppReady().
        started = false;
        super.onStop();
    }

    public void markAppReady() {
        appReady = true;
        AppLogger.log("app ready is trued");
        tryStart();
    }

    protected abstract void onAppReady();
}
