/*
 * Runs an LG webOS pairing and control session against one mock server on a random port. The
 * server serves /desc.xml as the description and records frames sent on /pointer into buttons.
 * Every other path upgrades to the secondScreen socket, which runs registration and PIN pairing
 * and logs plain requests. The test first sends a wrong PIN and then connects again with 1234. It
 * then checks that "up" goes over the pointer socket, and that "a" and "vole+" go as second-screen
 * requests. Finally a newly searched remote reconnects with the client key k1 and no PIN dialog.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingSocket;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebOsRemoteTest {
    /**
     * One server plays every part; secondScreen reads tv.getPort() from it to build the pointer
     * socket path.
     */
    private final MockWebServer tv = new MockWebServer();
    /**
     * The server threads fill both lists while the test thread polls them, so they are
     * thread-safe.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> buttons = new CopyOnWriteArrayList<>();

    /**
     * The TV's second-screen socket: pairing by the PIN 1234 (or its client key k1), then it
     * answers every request.
     */
    private final WebSocketListener secondScreen = new WebSocketListener() {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String uri = message.optString("uri");
                JSONObject reply = new JSONObject().put("type", "response").put("id", message.getString("id"));
                JSONObject payload = new JSONObject().put("returnValue", true);
                // The key is the payload's "pin" for setPin and its "client-key" otherwise; it is
                // "" when the payload or the field is missing.
                String key = message.has("payload") ? message.getJSONObject("payload").optString(
                        uri.equals("ssap://pairing/setPin") ? "pin" : "client-key") : "";
                // The order of the branches matters. A register without k1 asks for a PIN. Either
                // k1 or PIN 1234 then registers. Any other setPin is refused, for example "0000"
                // is neither k1 nor 1234 and gets "PIN refused".
                if (message.getString("type").equals("register") && !key.equals("k1")) {
                    payload.put("pairingType", "PIN");
                } else if (key.equals("k1") || key.equals("1234")) {
                    // The id is replaced by register_0, and the client key k1 is handed out for
                    // later reconnects.
                    reply.put("type", "registered").put("id", "register_0");
                    payload.put("client-key", "k1");
                } else if (uri.equals("ssap://pairing/setPin")) {
                    reply.put("type", "error").put("error", "PIN refused");
                } else if (uri.endsWith("getPointerInputSocket")) {
                    // The path points back at this same server, so the remote's second socket is
                    // sent to /pointer by the dispatcher.
                    payload.put("socketPath", "ws://127.0.0.1:" + tv.getPort() + "/pointer");
                } else if (message.getString("type").equals("request")) {
                    // optJSONObject gives null when there is no payload, which is why the volume
                    // entry ends in "null".
                    requests.add(uri + " " + message.optJSONObject("payload"));
                }
                // Every branch sends a reply with returnValue true in its payload, even the error
                // reply.
                webSocket.send(reply.put("payload", payload).toString());
            } catch (JSONException e) {
                // Turns a malformed message into an unchecked error, since onMessage cannot throw
                // JSONException.
                throw new AssertionError(e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    };

    @Test
    public void pairsByPinThenSendsButtonsTextAndVolume() throws Exception {
        tv.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/desc.xml"))
                    return new MockResponse().setBody("<root><device><friendlyName>LG webOS TV</friendlyName></device></root>");
                if (request.getPath().equals("/pointer"))
                    return new MockResponse().withWebSocketUpgrade(new RecordingSocket(buttons, null));
                return new MockResponse().withWebSocketUpgrade(secondScreen);
            }
        });
        tv.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points connectsdk.webos.port at the server's random port; it is set before any search or
        // connect.
        System.setProperty("connectsdk.webos.port", String.valueOf(tv.getPort()));
        RecordingHost host = new RecordingHost();
        WebOsRemote remote = search(host);
        ConnectableDeviceItem tvItem = (ConnectableDeviceItem) host.found.get(0).getContactableDevice();
        remote.connectTo(tvItem, true);
        waitFor(() -> !host.dialogs.isEmpty());
        remote.sendPairingKey("0000"); // refused: the attempt fails, and the next one asks again
        // The host's searching count reaching 1 marks the refused attempt as over, so the second
        // connectTo starts fresh.
        waitFor(() -> host.searching == 1);
        remote.connectTo(tvItem, true);
        // A second dialog is expected, so the refused attempt asked for the PIN again.
        waitFor(() -> host.dialogs.size() == 2);
        remote.sendPairingKey("1234");
        waitFor(remote::isConnected);
        assertEquals(Arrays.asList("LG webOS TV"), host.messages);

        remote.sendData("up");
        remote.sendData("a");
        remote.sendData("vole+");
        // Only two requests are logged, because insertText and volumeUp fall through to the last
        // branch; the pointer socket request returns a socketPath and is not logged.
        waitFor(() -> buttons.size() == 1 && requests.size() == 2);
        // The button frame is plain text lines, ending with an empty line.
        assertEquals("type:button\nname:UP\n\n", buttons.get(0));
        assertEquals(Arrays.asList("ssap://com.webos.service.ime/insertText {\"text\":\"a\",\"replace\":0}",
                "ssap://audio/volumeUp null"), requests);
        remote.disconnect();

        // Reopened: the next search's TV takes the client key it gave, no PIN asked.
        RecordingHost again = new RecordingHost();
        // A fresh search and remote; its register message carries k1, so the server skips the PIN
        // branch and isConnected is reached with no dialog.
        WebOsRemote reopened = search(again);
        reopened.connectTo((ConnectableDeviceItem) again.found.get(0).getContactableDevice(), true);
        waitFor(reopened::isConnected);
        reopened.disconnect();
        tv.shutdown();
    }

    /** The LG remote as the registry gives it, searching until it finds the stand-in TV. */
    private WebOsRemote search(RecordingHost host) throws Exception {
        // The first remote the registry gives for LG TVs, cast to WebOsRemote.
        WebOsRemote remote = (WebOsRemote) SmartRemoteRegistry.Companion.getRemotesFor("tv", "LG").get(0);
        host.find(remote, "urn:lge-com:service:webos-second-screen:1", tv.url("/desc.xml").toString());
        return remote;
    }
}
