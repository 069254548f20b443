package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AppleTvRemoteTest {

    /**
     * An Apple TV on loopback (the phone's Wi-Fi address is 127.0.0.1, so mDNS stays on this machine):
     * the remote finds it, offers itself for pairing, and answers the Apple TV's /pair with the DMAP cmpa reply.
     */
    @Test
    public void findsTheAppleTvAndAnswersItsPairRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(loopback);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        JmDNS appleTv = JmDNS.create(loopback, "appletv");
        // The instance name "4F2A" reappears three times: as the found device's friendly name, as
        // the servicename in the /pair query and as the host's only message.
        appleTv.registerService(ServiceInfo.create("_touch-able._tcp.local.", "4F2A", 3689, 0, 0,
                Collections.singletonMap("DvTy", "AppleTV")));

        // The registry's first remote for this category and company must be an AppleTvRemote; the
        // cast gives connectTo its device type.
        SmartRemote<?> found = SmartRemoteRegistry.Companion.getRemotesFor("tv_box", "Apple").get(0);
        assertTrue(found instanceof AppleTvRemote);
        @SuppressWarnings("unchecked")
        SmartRemote<BaseDeviceItem> remote = (SmartRemote<BaseDeviceItem>) found;
        RecordingHost host = new RecordingHost();
        remote.setConnectionListener(host);
        remote.connect(app);
        waitFor(() -> !host.found.isEmpty());
        assertEquals("4F2A", host.found.get(0).getContactableDevice().getFriendlyName());

        // The Apple TV browses for remotes that offer to pair and sends /pair to the one it resolves.
        AtomicInteger phonePort = new AtomicInteger();
        // Registered before connectTo so that the remote's advertisement is seen when it appears.
        // serviceAdded carries only a name, so it asks for resolution with a 1 ms timeout, and the
        // port arrives in serviceResolved.
        appleTv.addServiceListener("_touch-remote._tcp.local.", new ServiceListener() {
            @Override public void serviceAdded(ServiceEvent event) { appleTv.requestServiceInfo(event.getType(), event.getName(), 1); }
            @Override public void serviceRemoved(ServiceEvent event) {}
            @Override public void serviceResolved(ServiceEvent event) { phonePort.set(event.getInfo().getPort()); }
        });
        remote.connectTo(host.found.get(0).getContactableDevice(), true);
        // phonePort stays 0 until serviceResolved runs, so a non-zero value means the
        // advertisement was resolved.
        waitFor(() -> phonePort.get() != 0);
        // The user types the code that the Apple TV shows; by then the remote's pairing server listens.
        waitFor(() -> {
            // A successful TCP connect shows that the pairing server listens; the probe socket is
            // closed at once.
            try (Socket ignored = new Socket(loopback, phonePort.get())) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        Request pair = new Request.Builder()
                .url("http://127.0.0.1:" + phonePort.get() + "/pair?pairingcode=1DE5&servicename=4F2A").build();
        byte[] reply;
        try (Response response = new OkHttpClient().newCall(pair).execute()) {
            // The body is read inside try-with-resources, so the response is closed once its bytes
            // are taken.
            reply = response.body().bytes();
        }
        waitFor(remote::isConnected);
        assertEquals(Arrays.asList("4F2A"), host.messages);

        byte[] name = DeviceNames.INSTANCE.deviceName().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("cmpa".getBytes(StandardCharsets.US_ASCII));
        // The length covers three records: cmpg is an 8-byte header plus 8 bytes (16), cmnm is 8
        // plus the name's length, and cmty is 8 plus 7 for "Android". For a 6-byte name that is 16
        // + 14 + 15 = 45. Only the lowest byte is written, so the check holds while the total
        // stays below 256.
        expected.write(new byte[]{0, 0, 0, (byte) (16 + 8 + name.length + 8 + 7)});
        expected.write(new byte[]{'c', 'm', 'p', 'g', 0, 0, 0, 8,
                (byte) 0xA4, (byte) 0x80, (byte) 0xC2, (byte) 0xB1, (byte) 0xBB, (byte) 0xAB, 0x1C, 0x0D});
        // Likewise, only the lowest byte of the name's length is set.
        expected.write(new byte[]{'c', 'm', 'n', 'm', 0, 0, 0, (byte) name.length});
        expected.write(name);
        expected.write(new byte[]{'c', 'm', 't', 'y', 0, 0, 0, 7});
        expected.write("Android".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(expected.toByteArray(), reply);
        // Stopping discovery, destroying the remote and closing JmDNS shuts down the threads and
        // sockets this test opened.
        remote.stopSearch();
        remote.destroy();
        appleTv.close();
    }
}
