package com.welvazo.generalremotelib.frags.actualremote.smartremote.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard.KeyboardDialog;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An Android box running the companion app on 127.0.0.1:54417 (found in the lan_scan_range
 * setting): a tapped key goes out as key<code>, typed text as itself, and the box's
 * keyboard_permission_refused brings up the keyboard dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionBoxRemoteTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void findsTheBoxSendsKeysAndTextAndShowsARefusedKeyboard() throws Exception {
        // Filled by the server's listener threads and polled by the test thread, so it needs a
        // list that is safe to read while another thread adds to it.
        List<String> frames = new CopyOnWriteArrayList<>();
        // A one-slot array lets the anonymous listener hand back the server-side socket, which the
        // test later uses to push a frame to the remote.
        WebSocket[] box = {null};
        MockWebServer server = new MockWebServer();
        // Every request, scan probe or connect, is answered with a WebSocket upgrade, so whichever
        // request the remote makes first opens the box socket.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override public void onOpen(WebSocket socket, Response response) { box[0] = socket; }
                    @Override public void onMessage(WebSocket socket, String text) { frames.add(text); }
                });
            }
        });
        // The server binds the fixed address and port the remote's scan reaches; if another
        // process holds 54417, start throws and the test fails before any scanning.
        server.start(InetAddress.getByName("127.0.0.1"), 54417);
        try {
            // Of the remotes registered for this brand, only the SmartRemoteController one is
            // used; get() throws if none is registered.
            SmartRemote remote = SmartRemoteRegistry.Companion.getRemotesFor("tv_box", "Jadoo").stream()
                .filter(r -> r instanceof SmartRemoteController).findFirst().get();
            RecordingHost host = new RecordingHost() {
                // The screen shows each dialog the remote hands it.
                @Override public void setDialogActions(DialogActions actions) {
                    super.setDialogActions(actions);
                    // Showing a PairingDialog built from the actions the remote supplies gives the
                    // remote a real dialog to drive.
                    new PairingDialog(getContext(), actions, new DialogCallback() {
                        @Override public void onShow() {}
                        @Override public void onDismiss() {}
                    }).show();
                }
            };
            remote.setConnectionListener(host);
            remote.connect(host.getContext());
            RecordingHost.waitFor(() -> !host.found.isEmpty());
            assertEquals("127.0.0.1", host.found.get(0).getContactableDevice().getIp());

            // The found item's contactable device is passed back to connectTo, so the address
            // checked above is the one the connection uses.
            remote.connectTo(host.found.get(0).getContactableDevice(), false);
            RecordingHost.waitFor(remote::isConnected);
            remote.sendData("select");
            remote.sendData("a");
            remote.sendData("menu");
            RecordingHost.waitFor(() -> frames.size() == 3);
            // Order matters: "select" must arrive as key66, the letter "a" as itself, and "menu"
            // as key82.
            assertEquals(List.of("key66", "a", "key82"), frames);

            // The frame travels from box to remote, the opposite direction of the keys above.
            box[0].send("keyboard_permission_refused");
            RecordingHost.waitFor(() -> host.dialogs.stream().anyMatch(d -> d instanceof KeyboardDialog));
            // The refusal only opens the keyboard dialog; the session must still be connected
            // afterwards.
            assertTrue(remote.isConnected());
        } finally {
            // Shutting down in finally frees the fixed port even when an assertion fails, so a
            // later test can bind 54417 again.
            server.shutdown();
        }
    }
}
