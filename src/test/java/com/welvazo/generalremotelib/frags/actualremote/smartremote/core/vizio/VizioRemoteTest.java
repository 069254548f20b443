/*
 * Runs a Vizio SmartCast pairing and key send against two mock servers. The first serves a
 * description whose friendlyName is "VIZIO TV". The second is an HTTPS server on port 7345 that
 * logs each request as "METHOD PATH AUTH BODY". It gives out a pairing token, and it gives out the
 * auth token tk9 only when the PIN in the request is 1234. The remote is found through the
 * description, asks the host for a PIN dialog, and pairs when the test types 1234 and taps OK. Its
 * key request carries tk9. A separate SmartRemoteClient then checks that cancelPairing reports
 * true while the server is up and false after it shuts down.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.vizio;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.main.Ids;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client.RemoteCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client.SmartRemoteClient;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogCallback;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingResponse;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingStartResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class VizioRemoteTest {

    /** A SmartCast TV on its first known port (7345): pairs by the PIN 1234 and answers keys sent with its token. */
    @Test
    public void pairsByPinThenSendsKeysWithTheToken() throws Exception {
        // Thread-safe list, because the dispatcher adds to it on the server's thread while waitFor
        // reads it on the test thread.
        List<String> requests = new CopyOnWriteArrayList<>();
        MockWebServer description = new MockWebServer();
        // A single queued response, so the description is expected to be fetched once.
        description.enqueue(new MockResponse().setBody("<root><device><friendlyName>VIZIO TV</friendlyName></device></root>"));
        // Port 0 lets the system pick a free port; the test then reaches the server through
        // description.url.
        description.start(InetAddress.getByName("127.0.0.1"), 0);
        MockWebServer tv = new MockWebServer();
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        tv.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        tv.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read into a local because it is used twice, in the log line and in
                // the PIN check, and reading consumes the buffer.
                String body = request.getBody().readUtf8();
                // getHeader gives null when AUTH is absent, so pairing requests are logged with
                // "null" and the key command with "tk9".
                requests.add(request.getMethod() + " " + request.getPath() + " " + request.getHeader("AUTH") + " " + body);
                switch (request.getPath()) {
                    case "/pairing/start":
                        // PAIRING_REQ_TOKEN 42 and CHALLENGE_TYPE 1 must come back in the pair
                        // request, as the third expected line shows.
                        return new MockResponse().setBody("{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"PAIRING_REQ_TOKEN\":42,\"CHALLENGE_TYPE\":1}}");
                    case "/pairing/pair":
                        // Any PIN other than 1234 gets INVALID_PIN and no AUTH_TOKEN, so the
                        // remote cannot connect.
                        return new MockResponse().setBody(body.contains("\"RESPONSE_VALUE\":\"1234\"")
                                ? "{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"AUTH_TOKEN\":\"tk9\"}}"
                                : "{\"STATUS\":{\"RESULT\":\"INVALID_PIN\"}}");
                    // Every other path, here /pairing/cancel and /key_command/, gets a plain
                    // SUCCESS.
                    default:
                        return new MockResponse().setBody("{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}");
                }
            }
        });
        // Fixed port 7345, the first port the test expects the remote to try.
        tv.start(InetAddress.getByName("127.0.0.1"), 7345);

        // Takes the first Vizio remote, and the next line fails the test if it is not a
        // VizioRemote.
        SmartRemote<?> found = SmartRemoteRegistry.Companion.getRemotesFor("tv", "Vizio").get(0);
        assertTrue(found instanceof VizioRemote);
        @SuppressWarnings("unchecked")
        SmartRemote<BaseDeviceItem> remote = (SmartRemote<BaseDeviceItem>) found;
        RecordingHost host = new RecordingHost();
        // The host runs discovery with the MediaRenderer service type and the description URL, and
        // fills host.found.
        host.find(remote, "urn:schemas-upnp-org:device:MediaRenderer:1", description.url("/desc.xml").toString());

        remote.connectTo(host.found.get(0).getContactableDevice(), true);
        // The PIN dialog only appears after the start exchange, so the test waits for it instead
        // of reading dialogs.get(0) straight away.
        waitFor(() -> !host.dialogs.isEmpty());
        // The host shows the PIN dialog; the user types the code the TV shows and taps OK.
        PairingDialog dialog = new PairingDialog(RuntimeEnvironment.getApplication(), host.dialogs.get(0), new DialogCallback() {
            @Override public void onShow() {}
            @Override public void onDismiss() {}
        });
        ((EditText) dialog.findViewById(Ids.pairing_code_et)).setText("1234");
        dialog.findViewById(Ids.ok_tv).performClick();
        waitFor(remote::isConnected);
        // The friendlyName from the description is the only message the host gets on connecting.
        assertEquals(Arrays.asList("VIZIO TV"), host.messages);

        remote.sendData("vole+");
        // Four requests are expected: cancel, start, pair and the key. The order shows that a
        // pending pairing is cancelled before a new one starts.
        waitFor(() -> requests.size() == 4);
        // "vole+" is sent as CODESET 5, CODE 1 with ACTION KEYPRESS. Only the key command carries
        // the AUTH token.
        assertEquals(Arrays.asList(
                "PUT /pairing/cancel null {\"DEVICE_NAME\":\"Vizio\",\"DEVICE_ID\":\"vizio_id\"}",
                "PUT /pairing/start null {\"DEVICE_NAME\":\"Vizio\",\"DEVICE_ID\":\"vizio_id\"}",
                "PUT /pairing/pair null {\"DEVICE_ID\":\"vizio_id\",\"CHALLENGE_TYPE\":1,\"RESPONSE_VALUE\":\"1234\",\"PAIRING_REQ_TOKEN\":42}",
                "PUT /key_command/ tk9 {\"KEYLIST\":[{\"CODESET\":5,\"CODE\":1,\"ACTION\":\"KEYPRESS\"}]}"), requests);

        // The cancel that probes a port: the TV's answer is a success, a port with nothing on it a failure.
        List<Boolean> cancels = new CopyOnWriteArrayList<>();
        // Only onCancelResult records anything; the other callbacks are not needed for this probe.
        SmartRemoteClient client = new SmartRemoteClient(new RemoteCallback() {
            @Override public void onCancelResult(boolean success) { cancels.add(success); }
            @Override public void onPairingStarted(PairingStartResponse response) {}
            @Override public void onPaired(PairingResponse response) {}
            @Override public void onInputHashReceived(Long hash) {}
            @Override public void onInputNamesReceived(ArrayList<String> inputs) {}
            @Override public void onCommandResult(boolean success) {}
            @Override public void onInputCheckResult(boolean success) {}
        });
        client.setAddress("127.0.0.1", 7345);
        // The first probe runs while the server is up, so it should report true.
        client.cancelPairing(new JSONObject());
        waitFor(() -> cancels.size() == 1);
        tv.shutdown();
        // After shutdown nothing listens on 7345, so this second probe should report false.
        client.cancelPairing(new JSONObject());
        waitFor(() -> cancels.size() == 2);
        // The order is fixed, because each waitFor finishes before the next cancelPairing call
        // starts.
        assertEquals(Arrays.asList(true, false), cancels);
        description.shutdown();
    }
}
