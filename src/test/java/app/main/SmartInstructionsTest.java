package app.main;

import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2.SkyRemoteTest;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.SmartRemoteSearchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/**
 * From the start: the Sky box's search lists "Add a TV"; choosing it opens the instruction video
 * with the address entry, in the host's dialog; closed at once, its video view is left without the
 * released player. Its own sandbox, as SmartHostTest says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main.skyinstructions")
public class SmartInstructionsTest {

    @Test
    public void addingATvByHandOpensTheInstructionVideo() throws Exception {
        MainActivity activity = start();
        choose(activity, "cable", "Sky", "sky_cable_1");
        // The search opens as a dialog of its own, so the latest dialog is taken to be it.
        idle(2500);

        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SmartRemoteSearchDialog && search.isShowing());
        RecyclerView list = search.findViewById(Ids.smart_remotes_lv);
        View addTv = null;
        // Rows arrive after the search starts, so the list is polled for up to 100 rounds of 100
        // ms (about 10 s). The loop stops at the first match.
        for (int i = 0; i < 100 && addTv == null; i++) {
            idle(100);
            addTv = withText(list, activity.getString(R.string.add_tv_title));
        }
        assertNotNull(addTv);
        // The text view sits inside the row, and the row is what takes the tap.
        PremiumFlowTest.ripple((View) addTv.getParent(), PairingDialog.class); // the row's ripple

        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(instructions instanceof PairingDialog && instructions.isShowing());
        assertNotNull(instructions.findViewById(Ids.ip_et));
        // The video view is held here so it can still be checked after the dialog is gone.
        PlayerView video = instructions.findViewById(Ids.player_view);
        instructions.onBackPressed(); // closed before the video was ready to show
        idle(1000);
        assertFalse(instructions.isShowing());
        // Closing the dialog must also detach the player from the view, or the view would keep a
        // released player.
        assertNull(video.getPlayer());
    }

    /**
     * The box that the scan finds, for whose address the MAC vendor service knows no company, is
     * listed as unknown below "Add a TV"; tapped in the scrolled list, its row shows the spinner
     * as the box is connected.
     */
    @Test
    @Config(instrumentedPackages = "app.main.skyscanned")
    public void theScannedBoxIsListedAsUnknownAndItsTappedRowShowsTheSpinner() throws Exception {
        MockWebServer vendors = new MockWebServer();
        QueueDispatcher answers = new QueueDispatcher();
        // Fail-fast makes the dispatcher return this one response whenever its queue is empty,
        // which here is every lookup. An empty object names no company.
        answers.setFailFast(new MockResponse().setBody("{}")); // the one answer to every lookup
        vendors.setDispatcher(answers);
        // A fixed port on loopback, so it must be free when the test starts.
        vendors.start(InetAddress.getByName("127.0.0.1"), 8089);
        try (ServerSocket sky = new ServerSocket(49160, 1, InetAddress.getByName("127.0.0.1"))) {
            // The box is served on its own thread while this thread drives the screen.
            new Thread(() -> SkyRemoteTest.standInBox(sky)).start();
            MainActivity activity = start();
            choose(activity, "cable", "Sky", "sky_cable_1");
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(Ids.smart_remotes_lv);
            View box = null;
            for (int i = 0; i < 100 && box == null; i++) {
                idle(100);
                // Each round scrolls to the last row, where the scanned box lands below "Add a
                // TV". Rows that are not laid out have no views to find.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                box = withText(list, "127.0.0.1");
            }
            assertTrue(((TextView) box.findViewById(Ids.smart_device_name_tv)).getText().toString().startsWith("unknown "));
            PremiumFlowTest.ripple((View) box.getParent());
            // The spinner must already show right after the tap, while the connection is still
            // under way.
            assertEquals(View.VISIBLE, box.findViewById(Ids.smart_device_pb).getVisibility());
        }
        vendors.shutdown();
    }
}
