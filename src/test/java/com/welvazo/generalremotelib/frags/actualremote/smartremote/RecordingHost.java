/*
 * A ConnectionAttemptListener that appends each found device, message and dialog action to public
 * lists and counts search starts, so that tests can poll those lists with waitFor. find wires the
 * host to a remote and starts the remote's search while an SsdpResponder answers for one target.
 * It then waits for the first device and stops the search before the responder closes. getContext
 * always returns the application, never an activity.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions;
import com.welvazo.generalremotelib.remotes.SmartRemoteItem;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The screen that hosts a smart remote: records what the remote tells it. */
public class RecordingHost implements ConnectionAttemptListener {
    /**
     * Filled from onDeviceSelected, in the order the remote reports devices.
     */
    public final List<SmartRemoteItem> found = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    public final List<DialogActions> dialogs = new ArrayList<>();
    public int searching;

    /** The remote searches, as its host starts it, until it lists the stand-in that SSDP answers for. */
    public void find(SmartRemote<?> remote, String target, String location) throws Exception {
        // The responder sets the SSDP address and port properties in its constructor, so it must
        // exist before connect starts searching; try-with-resources closes its socket afterwards.
        try (SsdpResponder ignored = new SsdpResponder(target, location)) {
            remote.setConnectionListener(this);
            remote.connect(RuntimeEnvironment.getApplication());
            waitFor(() -> !found.isEmpty());
            // The search is stopped inside the try block, so discovery ends while the responder is
            // still answering.
            remote.stopSearch();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each round idles the main looper so that posted
        // callbacks run, then sleeps 20 ms, and past 10 s it throws AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Override public void onDeviceSelected(SmartRemoteItem device) { found.add(device); }
    @Override public void onSetupStarted() {}
    @Override public void onConnectionFailed(Integer code, String msg) {}
    @Override public void onConnecting() {}
    @Override public void onSearching() { searching++; }
    @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    @Override public void setDialogActions(DialogActions dialogActions) { dialogs.add(dialogActions); }
    @Override public void showMessage(String msg) { messages.add(msg); }
    @Override public void onSearchFinished() {}
}
