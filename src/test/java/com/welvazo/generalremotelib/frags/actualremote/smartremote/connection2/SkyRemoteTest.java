package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkDispatcher;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.remotes.SmartRemoteItem;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Sky box on 127.0.0.1 (the lan_scan_range setting): the scan finds it, the MAC vendor service
 * (mac_vendor_url) names it, nothing answers on 49160 so the remote tries 5900, where the stand-in
 * box runs the handshake and reads the key frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyRemoteTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void scanFindsTheBoxAndATappedKeyArrivesAsPressAndRelease() throws Exception {
        MockWebServer vendors = new MockWebServer();
        // The one enqueued answer serves the first lookup; its company is what leads the remote to
        // name the device "Sky".
        vendors.enqueue(new MockResponse().setBody("{\"result\":{\"company\":\"Wistron NeWeb Corp.\"}}"));
        vendors.start(InetAddress.getByName("127.0.0.1"), 8089);
        // A one-slot holder for the bytes the box thread reads; it stays null until standInBox
        // returns.
        byte[][] frames = new byte[1][];
        // Backlog 1 on 5900 is enough for the single connection; try-with-resources closes the
        // socket even when a wait times out.
        try (ServerSocket box = new ServerSocket(5900, 1, InetAddress.getByName("127.0.0.1"))) {
            // standInBox blocks in accept, so it runs on its own thread while the test drives the
            // remote.
            new Thread(() -> frames[0] = standInBox(box)).start();
            SmartRemote remote = SmartRemoteRegistry.Companion.getRemotesFor("cable", "Sky").get(0);
            RecordingHost host = new RecordingHost();
            remote.setConnectionListener(host);
            remote.connect(host.getContext());
            // The scan may report other hosts, so the test waits for the loopback one specifically
            // rather than for any result.
            RecordingHost.waitFor(() -> host.found.stream().anyMatch(d -> "127.0.0.1".equals(d.getContactableDevice().getIp())));
            SmartRemoteItem sky = host.found.stream().filter(d -> "127.0.0.1".equals(d.getContactableDevice().getIp())).findFirst().get();
            assertEquals("Sky", sky.getContactableDevice().getFriendlyName());

            remote.connectTo(sky.getContactableDevice(), false);
            RecordingHost.waitFor(remote::isConnected);
            // The last message, not the first, is checked because earlier scan messages may
            // precede the connect report.
            assertEquals("Sky", host.messages.get(host.messages.size() - 1));
            remote.sendData("select");
            // standInBox returns an empty array on failure, so a broken handshake ends this wait
            // and fails the byte comparison below instead of timing out.
            RecordingHost.waitFor(() -> frames[0] != null);
        }
        vendors.shutdown();
        // The 16 bytes are two 8-byte frames that differ only in their second byte (1, then 0),
        // matching the press and release in the test name.
        assertArrayEquals(new byte[]{4, 1, 0, 0, 0, 0, (byte) 0xE0, 1, 4, 0, 0, 0, 0, 0, (byte) 0xE0, 1}, frames[0]);
    }

    /** The box's client alone: a key after a disconnect, or after a refused connect, connects again. */
    @Test public void aKeyAfterADisconnectOrARefusedConnectConnectsAgain() throws Exception {
        // ready counts onBufferReady (one per completed handshake) and failed counts onError, so
        // each wait below can tell a new outcome from an earlier one.
        AtomicInteger ready = new AtomicInteger(), failed = new AtomicInteger();
        // Port 0 picks a free ephemeral port, which the listener reports back through getPort.
        ServerSocket box = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        RemoteSocketClient client = new RemoteSocketClient(new SocketListener() {
            @Override public void onSetupFailed() {}
            @Override public String getHost() { return "127.0.0.1"; }
            @Override public int getPort() { return box.getLocalPort(); }
            @Override public void onWriteError(IOException e) {}
            @Override public void onError(Exception e) { failed.incrementAndGet(); }
            @Override public void onDisconnected() {}
            @Override public void onBufferReady() { ready.incrementAndGet(); }
            @Override public void onReadError(IOException e) {}
        });
        // The box serves two connections in turn. The first standInBox returns once stopConnection
        // closes the socket, because readFully then fails, and the thread moves on to the second
        // accept.
        new Thread(() -> { standInBox(box); standInBox(box); }).start();
        client.connect("127.0.0.1", box.getLocalPort());
        RecordingHost.waitFor(() -> ready.get() == 1);
        client.stopConnection();
        // No connect call here: the send itself must reconnect, which the second handshake shows
        // by raising ready to 2.
        client.send(1);
        RecordingHost.waitFor(() -> ready.get() == 2);
        client.stopConnection();
        // With the server socket closed, later connects are refused, which should reach onError.
        box.close();
        client.send(1);
        RecordingHost.waitFor(() -> failed.get() == 1);
        // A second send after the refused one must try again, so failed goes from 1 to 2 rather
        // than staying put.
        client.send(1);
        RecordingHost.waitFor(() -> failed.get() == 2);
    }

    /** A second scan looks its box up on the first scan's queue: no more dispatcher threads. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void aSecondScanLooksTheVendorUpOnTheSameQueue() throws Exception {
        MockWebServer vendors = new MockWebServer();
        QueueDispatcher answers = new QueueDispatcher();
        answers.setFailFast(new MockResponse().setBody("{\"result\":{\"company\":\"Wistron NeWeb Corp.\"}}")); // the one answer to every lookup
        vendors.setDispatcher(answers);
        vendors.start(InetAddress.getByName("127.0.0.1"), 8089);
        // Thread counts after the first and second scan; equal counts mean the second scan started
        // no new dispatcher threads.
        long[] dispatchers = new long[2];
        for (int scan = 0; scan < 2; scan++) {
            SmartRemote remote = SmartRemoteRegistry.Companion.getRemotesFor("cable", "Sky").get(0);
            RecordingHost host = new RecordingHost();
            remote.setConnectionListener(host);
            remote.connect(host.getContext());
            RecordingHost.waitFor(() -> host.found.stream().anyMatch(d -> "Sky".equals(d.getContactableDevice().getFriendlyName())));
            // The search is stopped before counting, so a running scan's threads do not skew
            // either count.
            remote.stopSearch();
            dispatchers[scan] = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        }
        vendors.shutdown();
        assertEquals(dispatchers[0], dispatchers[1]);
    }

    /** Sends 12 bytes and reads the 12 echoed, sends 2 and reads 1, sends 24 (ready); the 16 bytes of one key. */
    public static byte[] standInBox(ServerSocket box) {
        // accept waits for one client; the socket closes on return, and any exception, including a
        // client closing mid-read, yields an empty array.
        try (Socket s = box.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // "SKY 000.001\n" is exactly 12 bytes, which is why the client's echo is read as 12.
            out.write("SKY 000.001\n".getBytes());
            in.readFully(new byte[12]);
            out.write(new byte[]{1, 1});
            in.readFully(new byte[1]);
            out.write(new byte[24]);
            byte[] key = new byte[16];
            in.readFully(key);
            return key;
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
