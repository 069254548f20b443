/*
 * Exercises the Xbox session classes (Authenticator, Transport, RemoteController) against a
 * StandInConsole on a loopback UDP port. Host implements the connection context and UDP listener
 * the session code calls back into, and records the session state and callbacks in volatile fields
 * for the test thread. Each test runs the session work on other threads, and pump idles
 * Robolectric's main looper until a condition holds. UdpSettings is a shared singleton, so each
 * test sets the fields it needs.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.ButtonCodes;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpClient;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpListener;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpSettings;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.RemoteController;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.XboxMessageFactory;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Xbox remote's session layer against a stand-in console on 127.0.0.1 that speaks SmartGlass
 * with its own key pair and certificate, and decrypts what the client sends with the keys it
 * derives on its side.
 */
@RunWith(RobolectricTestRunner.class)
public class XboxSessionTest {
    private StandInConsole console;
    private Host host;

    @Before public void setUp() throws Exception {
        console = new StandInConsole();
        // Resetting the local port to 0 undoes the fixed port set by the taken-port test, since
        // UdpSettings.INSTANCE outlives each test.
        UdpSettings.INSTANCE.setLocalPort(0);
        host = new Host();
        host.udp.bind("127.0.0.1", console.port());
    }

    @After public void tearDown() {
        host.udp.close();
        // Closing the console's socket ends its answering thread.
        console.close();
    }

    @Test public void connectsOpensChannelsAndSendsKeysTheConsoleDecrypts() {
        assertNull(connect(null));
        // The live id comes from the CN of the certificate the console sent in its discovery
        // reply.
        assertEquals("FD00112233445566", host.state.getLiveId());
        assertTrue(host.saved && host.up);

        RemoteController remote = new RemoteController(host);
        remote.sendInputKey(ButtonCodes.Lookup.buttonMask("a"), () -> Unit.INSTANCE);
        remote.sendMediaKey(ButtonCodes.Lookup.mediaKeyCode("playpause"), () -> Unit.INSTANCE);
        // Eight messages are expected: 1 + 2 + 2 + 2 from the counts below, plus one 0xF01 media
        // message.
        pump(() -> console.messages.size() >= 8);
        assertEquals(1, console.count(0x003));
        assertEquals(2, console.count(0x001));
        // Both channel requests are answered by the console, which gives the client its input and
        // media channel ids.
        assertEquals(2, console.count(0x026));
        assertEquals(2, console.count(0xF0A));
        // The button mask for "a" is 0x10, so this is the press; the one with mask 0 checked below
        // is the message sent after it.
        StandInConsole.Message press = console.first(0xF0A, 0x10);
        assertArrayEquals(host.state.getInputChannel(), press.channel);
        assertEquals(31, press.source);
        // Both messages carry the source 31 that the console put in its connect reply.
        assertEquals(0, console.first(0xF0A, 0).source - 31);
        StandInConsole.Message media = console.first(0xF01, -1);
        assertArrayEquals(host.state.getMediaChannel(), media.channel);
        // The media key code for "playpause" is expected in the int at payload offset 12.
        assertEquals(0x08, ByteBuffer.wrap(media.payload, 12, 4).getInt());
    }

    @Test public void aStoredSessionConnectsAgainWithItsSavedKeys() {
        assertNull(connect(null));
        SessionState first = host.state;
        // Rebuilt from the first session's secret, public key and id, as a saved session would be.
        SessionState stored = new SessionState(first.getKeyExchange().getSecret(), first.getKeyExchange().getPublicKey(), "FD00112233445566");
        host.state = null;
        assertNull(connect(stored));
        // Identity, not equality: the connect callback hands back the very SessionState that was
        // passed in.
        assertTrue(host.state == stored);
    }

    @Test public void discoveryBroadcastFindsTheConsoleByNameAndAddress() {
        // Pointing the broadcast at loopback and the console's port sends discovery to the
        // console, whose reply names it "Xbox".
        UdpSettings.INSTANCE.setBroadcastAddress("127.0.0.1");
        UdpSettings.INSTANCE.setConsolePort(console.port());
        String[] found = {null};
        new Authenticator(host).discover(2000, (name, ip) -> {
            found[0] = name + "@" + ip;
            return Unit.INSTANCE;
        });
        pump(() -> found[0] != null);
        assertEquals("Xbox@127.0.0.1", found[0]);
    }

    @Test public void powerOnGoesOutWithItsTypeAndAnAnswerReportsTheConsoleAwake() {
        Boolean[] awake = {null};
        new RemoteController(host).turnOn(new SessionState(new byte[64], new byte[64], "FD00112233445566"), on -> {
            awake[0] = on;
            return Unit.INSTANCE;
        });
        pump(() -> awake[0] != null);
        assertEquals(true, awake[0]);
        byte[] poweron = console.firstOfType(0xDD02);
        // The id runs from offset 8 up to the last byte, which is left out, so a 25-byte datagram
        // yields the 16-character id.
        assertEquals("FD00112233445566", new String(poweron, 8, poweron.length - 9, StandardCharsets.UTF_8));
    }

    @Test public void aClientWhoseLocalPortIsTakenHearsNoAnswer() throws Exception {
        // Holding a port open makes it unavailable to the client set up next.
        try (DatagramSocket taken = new DatagramSocket(0)) {
            UdpSettings.INSTANCE.setLocalPort(taken.getLocalPort());
            Host other = new Host();
            other.udp.bind("127.0.0.1", console.port());
            Boolean[] awake = {null};
            other.pollState(500, on -> {
                awake[0] = on;
                return Unit.INSTANCE;
            });
            pump(() -> awake[0] != null);
            // With its local port taken, the client never hears the console, so the 500 ms poll
            // ends with false.
            assertEquals(false, awake[0]);
        }
    }

    /** Connects as XboxSession does, starting the session on a worker; the error, if any. */
    private Exception connect(SessionState device) {
        Exception[] failure = {null};
        // The callback records the error and the session; when a next step is given, Transport
        // starts the session on a new thread so the callback does not block.
        new Authenticator(host).connect(device, "127.0.0.1", 2, (session, next, error) -> {
            failure[0] = error;
            host.state = session;
            if (next != null) new Thread(() -> new Transport(host).startSession(next)).start();
            return Unit.INSTANCE;
        });
        // Done when either an error arrives or the session has a media channel, which happens once
        // both channel requests are answered.
        pump(() -> failure[0] != null || (host.state != null && host.state.getMediaChannel() != null));
        return failure[0];
    }

    private static void pump(BooleanSupplier done) {
        // Each check idles the main looper for 10 ms and then sleeps 10 ms, so work posted to the
        // main thread runs while worker threads progress, for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Stands for XboxSession, which needs the app's prefs and the smart-remote host. */
    private static class Host implements ConnectionContext, UdpListener {
        final UdpClient udp = new UdpClient(this);
        final XboxMessageFactory factory = new XboxMessageFactory();
        final RequestQueue queue = new RequestQueue(this);
        /**
         * Volatile because session threads write these fields while the test thread reads them in
         * pump conditions.
         */
        volatile SessionState state;
        volatile boolean saved;
        volatile boolean up;

        @Override public UdpClient getSender() { return udp; }
        @Override public Context getContext() { return null; }
        @Override public XboxMessageFactory getMessageFactory() { return factory; }
        @Override public SessionState getXboxObject() { return state; }
        @Override public boolean isRetryExhausted() { return false; }
        @Override public RequestQueue getDataSource() { return queue; }
        @Override public void showMessage(String message) {}
        /**
         * Power-on is reported through the same poll as pollState, with the given time limit.
         */
        @Override public void turnOn(int ms, Function1<? super Boolean, Unit> completion) { pollState(ms, completion); }
        @Override public void pollState(int timeoutMs, Function1<? super Boolean, Unit> completion) {
            new Authenticator(this).pollState(timeoutMs, completion);
        }
        /**
         * saved records that the accepted session already has a secret.
         */
        @Override public void onSessionAccepted(SessionState xboxObj) { saved = xboxObj.getKeyExchange().getSecret() != null; }
        @Override public void onSessionStarted() { up = true; }
        @Override public void onDisconnected(Exception error) {}
        @Override public void onMessage(byte[] bytes) {}
    }
}
