/*
 * Tests Samsung pairing over TLS and the switch to a plain channel, using three mock servers. One
 * serves the description, one is the TLS channel and one is the plain channel. Each channel logs
 * request paths and records the frames the remote sends. It answers the upgrade with a given
 * event. Before each test, the prefs store is set up and the TV is found. The first test pairs,
 * stores the token 51234 from the connect event and reuses it on the next connect without a new
 * dialog. The second test gets an unauthorized event over TLS and expects the key to go over the
 * plain channel. It also expects one more searching report after disconnect.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingSocket;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.SamsungDialogActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.remote.prefs.PrefsStore;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class SamsungRemoteTest {
    /**
     * JUnit builds a new instance for each test, so these servers, lists and the host start empty
     * every time.
     */
    private final MockWebServer description = new MockWebServer();
    private final MockWebServer secure = new MockWebServer();
    private final MockWebServer plain = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private final RecordingHost host = new RecordingHost();
    private final SamsungRemote remote =
            (SamsungRemote) SmartRemoteRegistry.Companion.getRemotesFor("tv", "Samsung").get(0);

    /** The TV's remote-control channel: sends the event once open, records the key frames. */
    private Dispatcher channel(String event) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().withWebSocketUpgrade(new RecordingSocket(frames, event));
            }
        };
    }

    @Before
    public void findTv() throws Exception {
        // The prefs store is set up first, because both tests read or write the Samsung token
        // through it.
        PrefsStore.getInstance().init(RuntimeEnvironment.getApplication());
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        // Only the secure server uses TLS; the plain server keeps ordinary sockets.
        secure.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // A single queued description, because each test runs discovery once in findTv.
        description.enqueue(new MockResponse().setBody("<root><device><friendlyName>[TV] Samsung</friendlyName></device></root>"));
        description.start(InetAddress.getByName("127.0.0.1"), 0);
        host.find(remote, "urn:schemas-upnp-org:device:MediaRenderer:1", description.url("/dmr.xml").toString());
    }

    @After
    public void shutDown() throws Exception {
        description.shutdown();
        secure.shutdown();
        plain.shutdown();
    }

    /** Connects to the found TV, presses the key and returns the key code the TV received. */
    private String connectAndPress(String key) throws Exception {
        // The same found device is reused on each call, so a second call reconnects to the same
        // TV.
        remote.connectTo((ConnectableDeviceItem) host.found.get(0).getContactableDevice(), true);
        waitFor(remote::isConnected);
        remote.sendData(key);
        waitFor(() -> !frames.isEmpty());
        // Removing the frame means the next call waits for a new one instead of reading this one
        // again.
        JSONObject frame = new JSONObject(frames.remove(0));
        assertEquals("ms.remote.control", frame.getString("method"));
        return frame.getJSONObject("params").getString("DataOfCmd");
    }

    @Test
    public void pairsOverTlsKeepsTheTokenAndReusesIt() throws Exception {
        secure.setDispatcher(channel("{\"event\":\"ms.channel.connect\",\"data\":{\"token\":\"51234\"}}"));
        secure.start(InetAddress.getByName("127.0.0.1"), SamsungRemote.SamsungHelper.getSecurePort());

        assertEquals("KEY_VOLUP", connectAndPress("vole+"));
        assertEquals("[TV] Samsung", host.messages.get(0));
        assertTrue(host.dialogs.get(0) instanceof PairingDialogController);
        // The token from the ms.channel.connect event is stored in the prefs store.
        assertEquals("51234", PrefsStore.getInstance().getSamsungNewToken());
        remote.disconnect();

        assertEquals("KEY_HOME", connectAndPress("home"));
        // paths.get(1) is the second connection's path; it carries the stored token 51234 in its
        // query.
        assertTrue(paths.get(1).endsWith("?name=c2Ftc29ueQ==&token=51234"));
        // Still one dialog, so the reused token avoided a second pairing prompt.
        assertEquals(1, host.dialogs.size());
        remote.disconnect();
    }

    @Test
    public void blockedOnTlsFallsBackToThePlainChannelAndReportsOneDisconnect() throws Exception {
        // A stored token is put in place before connecting, and the secure channel still answers
        // unauthorized.
        PrefsStore.getInstance().setSamsungNewToken("51234");
        secure.setDispatcher(channel("{\"event\":\"ms.channel.unauthorized\"}"));
        secure.start(InetAddress.getByName("127.0.0.1"), SamsungRemote.SamsungHelper.getSecurePort());
        plain.setDispatcher(channel(null));
        plain.start(InetAddress.getByName("127.0.0.1"), SamsungRemote.SamsungHelper.getPort());

        assertEquals("KEY_MUTE", connectAndPress("mutee"));
        // When the fallback happens, the host is handed a SamsungDialogActions instead of a
        // PairingDialogController.
        assertTrue(host.dialogs.get(0) instanceof SamsungDialogActions);
        // Exactly one request reached the plain channel, so the fallback connected once.
        assertEquals(1, plain.getRequestCount());

        int searching = host.searching;
        remote.disconnect();
        // The sleep lets any delayed work start, and idling the main looper runs what was posted
        // there. The count must then have grown by exactly one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(searching + 1, host.searching);
    }
}
