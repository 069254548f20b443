package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.sony;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SonyRemoteTest {

    /** The catalog's Sony TV remote gets SonyRemote, which finds the TV's receiver app (port 54417) and sends keys to it. */
    @Test
    public void catalogSonyTvFindsTheReceiverAndSendsKeys() throws Exception {
        // Thread-safe list, because onMessage runs on the server's thread while the test thread
        // polls it through waitFor.
        List<String> received = new CopyOnWriteArrayList<>();
        MockWebServer tv = new MockWebServer();
        // One upgrade response is queued, so the first request the server gets is answered by this
        // listener.
        tv.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the remote's close frame with a normal close (1000), so the socket is
                // closed from both ends when disconnect runs.
                webSocket.close(1000, null);
            }
        }));
        // Fixed port rather than 0, since this is the port the test expects the remote to find;
        // the test fails at start if the port is busy.
        tv.start(InetAddress.getByName("127.0.0.1"), 54417);

        SmartRemote<?> sony = null;
        // If the registry gives several SonyRemote entries, the loop keeps the last; the assert
        // below fails when there is none.
        for (SmartRemote<?> r : SmartRemoteRegistry.Companion.getRemotesFor("tv", "Sony")) {
            if (r instanceof SonyRemote) sony = r;
        }
        assertTrue(sony != null);
        // The unchecked cast lets connectTo accept the device item taken from host.found.
        @SuppressWarnings("unchecked")
        SmartRemote<BaseDeviceItem> remote = (SmartRemote<BaseDeviceItem>) sony;
        RecordingHost host = new RecordingHost();
        remote.setConnectionListener(host);
        // connect starts the search; waitFor blocks until the host has recorded a device, and
        // stopSearch ends discovery before connecting.
        remote.connect(RuntimeEnvironment.getApplication());
        waitFor(() -> !host.found.isEmpty());
        remote.stopSearch();

        remote.connectTo(host.found.get(0).getContactableDevice(), true);
        // The host shows the allow-this-phone dialog that the remote hands it; the remote closes it once connected.
        new PairingDialog(RuntimeEnvironment.getApplication(), host.dialogs.get(0), new DialogCallback() {
            @Override public void onShow() {}
            @Override public void onDismiss() {}
        });
        // The remote is only waited on here, after the dialog exists; sending before isConnected
        // holds could find no open socket.
        waitFor(remote::isConnected);
        remote.sendData("up");
        waitFor(() -> !received.isEmpty());
        // The mapping under test: the key name "up" arrives as the first message, "key19".
        assertEquals("key19", received.get(0));
        // Disconnect comes before shutdown so the close handshake still has a listener to answer
        // it.
        remote.disconnect();
        tv.shutdown();
    }
}
