/*
 * Runs the "tv"/"Panasonic" remote against a local HTTP server on port 55000 that answers three
 * requests in order. The test feeds the remote a discovered MediaRenderer whose description URL
 * points at the server. It checks that the description fetch comes first, then connects, and
 * expects the friendly name as the only host message. A "vole+" key must then produce a cancel-key
 * probe followed by an exact SOAP X_SendKey request. takeRequest blocks until each request
 * arrives, so no polling is needed.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.panasonic;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PanasonicRemoteTest {

    /** A Viera TV on the network remote control port (55000): the cancel probe connects, then the key goes out as SOAP. */
    @Test
    public void connectsByTheCancelProbeThenSendsTheKeyAsSoap() throws Exception {
        MockWebServer tv = new MockWebServer();
        // The three enqueued responses are served in order: the device description, then empty
        // replies to the cancel probe and to the key.
        tv.enqueue(new MockResponse().setBody("<root><device><friendlyName>Panasonic VIERA</friendlyName></device></root>"));
        tv.enqueue(new MockResponse());
        tv.enqueue(new MockResponse());
        tv.start(InetAddress.getByName("127.0.0.1"), 55000);

        SmartRemote<?> found = SmartRemoteRegistry.Companion.getRemotesFor("tv", "Panasonic").get(0);
        assertTrue(found instanceof PanasonicRemote);
        @SuppressWarnings("unchecked")
        SmartRemote<BaseDeviceItem> remote = (SmartRemote<BaseDeviceItem>) found;
        RecordingHost host = new RecordingHost();
        // The device is handed to the remote as a discovery result with this service type and
        // location, so the first request must be the description fetch at /dmr.xml.
        host.find(remote, "urn:schemas-upnp-org:device:MediaRenderer:1", tv.url("/dmr.xml").toString());
        assertEquals("/dmr.xml", tv.takeRequest().getPath());

        remote.connectTo(host.found.get(0).getContactableDevice(), true);
        waitFor(remote::isConnected);
        assertEquals(Arrays.asList("Panasonic VIERA"), host.messages);
        remote.sendData("vole+");

        // The request after the description is the probe, which sends NRC_CANCEL-ONOFF through the
        // same X_KeyEvent element that real keys use.
        assertTrue(tv.takeRequest().getBody().readUtf8().contains("<X_KeyEvent>NRC_CANCEL-ONOFF</X_KeyEvent>"));
        RecordedRequest key = tv.takeRequest();
        assertEquals("POST /nrc/control_0 HTTP/1.1", key.getRequestLine());
        // The SOAPAction header value includes its surrounding double quotes.
        assertEquals("\"urn:panasonic-com:service:p00NetworkControl:1#X_SendKey\"", key.getHeader("soapaction"));
        // The whole body is compared byte for byte, so any change to whitespace, namespace
        // prefixes or attribute order fails this test.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>"
                + "<u:X_SendKey xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"><X_KeyEvent>NRC_VOLUP-ONOFF</X_KeyEvent></u:X_SendKey>"
                + "</soapenv:Body></soapenv:Envelope>", key.getBody().readUtf8());
        // The server is shut down only after every request has been taken.
        tv.shutdown();
    }
}
