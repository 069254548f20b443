/*
 * Checks that the Roku adapter sends keys, volume and text as ECP keypress POSTs. A mock box on a
 * random port returns a description named "Den Roku" at "/" and an app list at /query/apps. It
 * returns an empty success for everything else and logs the path of every POST. The adapter comes
 * from the registry under "cable" and "Roku" and is found with the roku:ecp service type. It
 * connects without a dialog and sends "up", "vole+" and "a". The test expects three keypress paths
 * in that order.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.roku;

import static com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.RecordingHost;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteRegistry;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RokuAdapterTest {

    @Test
    public void foundBoxGetsKeysVolumeAndTextAsEcpPosts() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        MockWebServer box = new MockWebServer();
        box.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only POSTs are logged, so the GETs for the description and the app list do not
                // count toward the three expected.
                if (request.getMethod().equals("POST")) posts.add(request.getPath());
                if (request.getPath().equals("/"))
                    return new MockResponse().setBody("<root><device><friendlyName>Den Roku</friendlyName></device></root>");
                if (request.getPath().equals("/query/apps"))
                    return new MockResponse().setBody("<apps><app id=\"12\">Netflix</app></apps>");
                // An empty 200 answers every keypress.
                return new MockResponse();
            }
        });
        box.start(InetAddress.getByName("127.0.0.1"), 0);
        RecordingHost host = new RecordingHost();
        RokuAdapter roku = (RokuAdapter) SmartRemoteRegistry.Companion.getRemotesFor("cable", "Roku").get(0);
        host.find(roku, "roku:ecp", box.url("/").toString());

        roku.connectTo((ConnectableDeviceItem) host.found.get(0).getContactableDevice(), true);
        waitFor(roku::isConnected);
        // The box's friendlyName is the one message the host gets on connecting.
        assertEquals(Arrays.asList("Den Roku"), host.messages);

        roku.sendData("up");
        roku.sendData("vole+");
        roku.sendData("a");
        // Waits for all three POSTs, since they arrive on the server's thread after sendData
        // returns.
        waitFor(() -> posts.size() == 3);
        // Named keys map to ECP names (Up, VolumeUp), and a letter is sent as Lit_ followed by the
        // character.
        assertEquals(Arrays.asList("/keypress/Up", "/keypress/VolumeUp", "/keypress/Lit_a"), posts);
        roku.disconnect();
        box.shutdown();
    }
}
