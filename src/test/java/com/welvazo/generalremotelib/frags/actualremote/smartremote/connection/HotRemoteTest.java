package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection;

import static org.junit.Assert.assertEquals;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A HOT box at the hot_box_uri setting (wss://127.0.0.1:4443): the remote asks for the multi-room
 * list, the box answers with one box, and a tapped key goes to it as a ButtonEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class HotRemoteTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void theBoxListGivesTheBoxAndATappedKeyArrivesAsAButtonEvent() throws Exception {
        List<JSONObject> requests = new CopyOnWriteArrayList<>();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        MockWebServer server = new MockWebServer();
        // useHttps makes the server speak TLS with this certificate, so the remote's socket is wss
        // rather than ws.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Only one response is enqueued: the single WebSocket upgrade carries the box-list request
        // and both keys.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onMessage(WebSocket socket, String text) {
                try {
                    // Each frame is parsed as JSON and its "Data" object is kept; a frame without
                    // one throws, and the catch below rethrows it as an AssertionError on the
                    // server's thread.
                    JSONObject data = new JSONObject(text).getJSONObject("Data");
                    requests.add(data);
                    if ("GetMultiRoom".equals(data.getString("Action"))) {
                        // The reply echoes the request's SourceBox and lists one box as an array
                        // of id, name and flag, here "box-7", "Salon" and true.
                        socket.send(new JSONObject().put("Request", new JSONObject().put("SourceBox", data.getString("SourceBox")))
                            .put("Data", new JSONArray().put(new JSONArray().put("box-7").put("Salon").put(true))).toString());
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 4443);
        try {
            SmartRemote remote = SmartRemoteRegistry.Companion.getRemotesFor("cable", "HOT").get(0);
            RecordingHost host = new RecordingHost();
            remote.setConnectionListener(host);
            remote.connect(host.getContext());
            RecordingHost.waitFor(() -> !host.found.isEmpty());
            // takeRequest returns the HTTP upgrade request, whose headers carry the subprotocol
            // the remote asked for.
            RecordedRequest upgrade = server.takeRequest();
            assertEquals("lws-bidirectional-protocol", upgrade.getHeader("Sec-WebSocket-Protocol"));
            assertEquals("SERVER", requests.get(0).getString("TargetBox"));

            remote.connectTo(host.found.get(0).getContactableDevice(), false);
            // This is asserted without waiting, so connectTo must report the box name "Salon"
            // before it returns.
            assertEquals("Salon", host.messages.get(0));
            remote.sendData("select");
            RecordingHost.waitFor(() -> requests.size() == 2);
            JSONObject key = requests.get(1);
            assertEquals("ButtonEvent", key.getString("Action"));
            // "select" becomes Press 13, and TargetBox is the id "box-7" taken from the list
            // reply, not the name.
            assertEquals(13, key.getInt("Press"));
            assertEquals("box-7", key.getString("TargetBox"));
            assertEquals(requests.get(0).getString("SourceBox"), key.getString("SourceBox"));
            remote.sendData("search");
            RecordingHost.waitFor(() -> requests.size() == 3);
            // Unlike a key, "search" goes out as a CustomEvent whose Data is the plain string
            // "BasicSearch".
            assertEquals("CustomEvent", requests.get(2).getString("Action"));
            assertEquals("BasicSearch", requests.get(2).getString("Data"));
        } finally {
            server.shutdown();
        }
    }
}
