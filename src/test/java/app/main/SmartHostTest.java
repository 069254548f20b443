package app.main;

import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.tagged;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.SsdpResponder;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.SmartRemoteSearchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * From the start: opening a remote whose company has a smart remote (Roku cable) searches, lists
 * the stand-in box, connects it on a tap, and its touchpad and keyboard send to the box.
 * Its own sandbox (a package list of its own): the app keeps its remote session in a static field
 * (RemoteManager), so a second MainActivity in one sandbox never becomes ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main.smarthost")
public class SmartHostTest {

    @Test
    public void openedRemoteFindsConnectsAndDrivesTheSmartBox() throws Exception {
        MockWebServer box = new MockWebServer();
        box.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("<root><device><friendlyName>Den Roku</friendlyName></device></root>");
            }
        });
        box.start(InetAddress.getByName("127.0.0.1"), 0);
        try (SsdpResponder ignored = new SsdpResponder("roku:ecp", box.url("/").toString())) {
            MainActivity activity = start();
            choose(activity, "cable", "Roku", "roku_cable_1");
            idle(2500);

            Dialog search = ShadowDialog.getLatestDialog();
            assertTrue(search instanceof SmartRemoteSearchDialog && search.isShowing());
            RecyclerView list = search.findViewById(Ids.smart_remotes_lv);
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) idle(100);
            assertEquals("Den Roku", ((TextView) list.getChildAt(0).findViewById(Ids.smart_device_name_tv)).getText().toString());

            PremiumFlowTest.ripple(list.getChildAt(0).findViewById(Ids.smart_device_container_rv));
            for (int i = 0; i < 50 && search.isShowing(); i++) idle(100);
            assertTrue(!search.isShowing());

            BrowseFlowTest.tap(BrowseFlowTest.find(activity.getWindow().getDecorView(), RemoteInteractiveView.class), "up");
            BrowseFlowTest.tap(BrowseFlowTest.find(activity.getWindow().getDecorView(), RemoteInteractiveView.class), "vole+");
            fab(activity.getWindow().getDecorView(), "Touchpad").performClick();
            idle(200);
            tagged(ShadowDialog.getLatestDialog().findViewById(R.id.btns_container), "home").performClick();
            fab(activity.getWindow().getDecorView(), "Keyboard").performClick();
            idle(300);
            ((EditText) activity.findViewById(Ids.keyboard_input_tv)).append("a");
            idle(500);
            List<String> posts = new ArrayList<>();
            for (RecordedRequest r = box.takeRequest(5, TimeUnit.SECONDS); r != null; r = box.takeRequest(1, TimeUnit.SECONDS)) {
                if (r.getMethod().equals("POST")) posts.add(r.getPath());
            }
            assertEquals(List.of("/keypress/Up", "/keypress/VolumeUp", "/keypress/Home", "/keypress/Lit_a"), posts);

            // Back to the remote list and the same remote again: the last device reconnects untapped.
            for (int i = 0; i < 3 && withText(activity.getWindow().getDecorView(), "roku_cable_1") == null; i++) {
                activity.onBackPressed();
                idle(1000);
            }
            withText(activity.getWindow().getDecorView(), "roku_cable_1").performClick();
            idle(3000);
            Dialog again = ShadowDialog.getLatestDialog();
            assertTrue(again instanceof SmartRemoteSearchDialog && again != search);
            for (int i = 0; i < 50 && again.isShowing(); i++) idle(100);
            assertTrue(!again.isShowing());
        }
        box.shutdown();
    }


    /** The capability menu's button with the label. */
    private static View fab(View v, String label) {
        if (v instanceof FloatingActionButton && label.equals(((FloatingActionButton) v).getLabelText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = fab(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
