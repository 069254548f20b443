/*
 * Points the remote's device list at one entry through the "androidtv.devices" system property,
 * then finds that device and starts pairing. Pairing is completed through a real PairingDialog,
 * built from the first dialog action the host recorded, by typing the code that Device.last()
 * reports as shown. The test then sends a volume key and a letter and checks the device's list of
 * sent commands, and finally clears the property.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.androidtv;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.main.Ids;
import com.google.android.tv.support.remote.core.Device;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidTvRemoteTest {

    /** The catalog's Jadoo box: the remote finds the device, pairs with the code it shows and its keys reach it. */
    @Test
    public void findsTheDevicePairsWithTheShownCodeAndSendsKeys() throws Exception {
        // The value pairs a name and an address with "@"; the name becomes the host's connect
        // message and the address becomes the found device's IP.
        System.setProperty("androidtv.devices", "Living room@127.0.0.1");
        SmartRemote<?> found = SmartRemoteRegistry.Companion.getRemotesFor("tv_box", "Jadoo").get(0);
        assertTrue(found instanceof AndroidTvRemote);
        @SuppressWarnings("unchecked")
        SmartRemote<BaseDeviceItem> remote = (SmartRemote<BaseDeviceItem>) found;
        RecordingHost host = new RecordingHost();
        remote.setConnectionListener(host);
        remote.connect(RuntimeEnvironment.getApplication());
        waitFor(() -> !host.found.isEmpty());
        remote.stopSearch();
        assertEquals("127.0.0.1", host.found.get(0).getContactableDevice().getIp());

        remote.connectTo(host.found.get(0).getContactableDevice(), true);
        // connectTo hands the host a DialogActions when it needs the code, and the dialog below is
        // built from the first one recorded.
        waitFor(() -> !host.dialogs.isEmpty());
        PairingDialog dialog = new PairingDialog(RuntimeEnvironment.getApplication(), host.dialogs.get(0), new DialogCallback() {
            @Override public void onShow() {}
            @Override public void onDismiss() {}
        });
        ((EditText) dialog.findViewById(Ids.pairing_code_et)).setText(Device.last().getShownCode());
        // Clicking OK after typing the shown code completes the pairing that connectTo began;
        // waitFor then holds until the remote reports that it is connected.
        dialog.findViewById(Ids.ok_tv).performClick();
        waitFor(remote::isConnected);
        assertEquals(Arrays.asList("Living room"), host.messages);

        remote.sendData("vole+");
        remote.sendData("a");
        // "vole+" produces two frames for key 24, "key 24 0" then "key 24 1", while "a" is sent as
        // a text frame; the order of all three is checked.
        assertEquals(Arrays.asList("key 24 0", "key 24 1", "text a"), Device.last().getSent());
        // Cleared so that later tests in the same JVM do not see this device entry.
        System.clearProperty("androidtv.devices");
    }
}
