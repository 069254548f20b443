package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session;

import static org.junit.Assert.assertEquals;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpSettings;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Xbox remote as the registry gives it (game, Xbox One), driven as the host drives it, against
 * the stand-in console on 127.0.0.1: discovery finds it, connectTo opens the session, and a tapped
 * button arrives as a gamepad message the console decrypts; power turns it off, and power again
 * wakes it and reconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class XboxRemoteTest {
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test public void searchFindsTheConsoleAndATappedButtonArrivesAsGamepadInput() throws Exception {
        StandInConsole console = new StandInConsole();
        UdpSettings.INSTANCE.setLocalPort(0);
        UdpSettings.INSTANCE.setBroadcastAddress("127.0.0.1");
        UdpSettings.INSTANCE.setConsolePort(console.port());
        try {
            SmartRemote remote = SmartRemoteRegistry.Companion.getRemotesFor("game", "Xbox One").get(0);
            RecordingHost host = new RecordingHost();
            remote.setConnectionListener(host);
            remote.startSearch();
            RecordingHost.waitFor(() -> !host.found.isEmpty());
            assertEquals("Xbox", host.found.get(0).getContactableDevice().getFriendlyName());

            remote.connectTo(host.found.get(0).getContactableDevice(), false);
            RecordingHost.waitFor(remote::isConnected);
            RecordingHost.waitFor(() -> console.count(0x026) == 2); // the input channel is open
            remote.sendData("a");
            RecordingHost.waitFor(() -> console.count(0xF0A) == 1);
            console.first(0xF0A, 0x10);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the release follows
            RecordingHost.waitFor(() -> console.count(0xF0A) == 2);
            console.first(0xF0A, 0);
            remote.sendData("power"); // off: power_off reaches the console, then the session ends
            RecordingHost.waitFor(() -> console.count(0x039) == 1);

            // Power again: the saved console is powered on (DD02 with its live id) and reconnected.
            remote.sendData("power");
            RecordingHost.waitFor(remote::isConnected);
            byte[] powerOn = console.firstOfType(0xDD02);
            assertEquals("FD00112233445566", new String(powerOn, 8, powerOn.length - 9, StandardCharsets.UTF_8));
            remote.disconnect();
        } finally {
            console.close();
        }
    }
}
