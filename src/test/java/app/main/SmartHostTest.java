package app.main;

import static app.main.BrowseFlowTest.awaitRemoteScreen;
import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.tagged;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.SsdpResponder;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2.SkyRemoteTest;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.StandInConsole;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpSettings;
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.SmartRemoteSearchDialog;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;

import app.reward.DownloadRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * From the start, the phone on Wi-Fi: opening a remote whose company has a smart remote (Roku
 * cable) searches, ends with no box, lists the stand-in box after a refresh, connects it on a tap,
 * and its touchpad and keyboard send to the box; Tata Sky's box, its address typed once, connects
 * again when reopened and smart mode ends when it closes. Searches with no device, saved smart
 * remotes and an AC after them in the second test; the Xbox, powered off and on again, in the third.
 * Each test its own sandbox (a package list of its own): the app keeps its remote session in a
 * static field (RemoteManager), so a second MainActivity in one sandbox never becomes ready.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHostTest {

    @Test
    @Config(instrumentedPackages = "app.main.smarthost")
    public void openedRemoteFindsConnectsAndDrivesTheSmartBox() throws Exception {
        MockWebServer box = new MockWebServer();
        box.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same device description; its friendlyName is the name
                // pick() expects listed.
                return new MockResponse().setBody("<root><device><friendlyName>Den Roku</friendlyName></device></root>");
            }
        });
        // Port 0 lets the system choose; the SSDP responder advertises box.url, so the app finds
        // the server on whatever port it got.
        box.start(InetAddress.getByName("127.0.0.1"), 0);
        MainActivity activity = start();
        onWifi(activity);
        choose(activity, "cable", "Roku", "roku_cable_1");
        // Time for the remote screen to open and its search dialog to show.
        idle(2500);

        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SmartRemoteSearchDialog && search.isShowing());
        assertEquals("Wi-Fi: HomeNet", ((TextView) search.findViewById(Ids.wifi_name_tv)).getText().toString());
        searchEnds(search); // the box not yet on
        // The responder exists only from here, so the first search finds nothing;
        // try-with-resources closes it before the server shuts down.
        try (SsdpResponder ignored = new SsdpResponder("roku:ecp", box.url("/").toString())) {
            search.findViewById(Ids.refresh_btn).performClick();
            pick(search, "Den Roku");
            // Connecting closes the search dialog; up to 5 s.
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
            // Waits up to 5 s for the first request, then 1 s for each next one; the first wait
            // that times out returns null and ends the loop.
            for (RecordedRequest r = box.takeRequest(5, TimeUnit.SECONDS); r != null; r = box.takeRequest(1, TimeUnit.SECONDS)) {
                if (r.getMethod().equals("POST")) posts.add(r.getPath());
            }
            // Only POSTs are kept, in the order they arrived, so the key order matters too.
            assertEquals(List.of("/keypress/Up", "/keypress/VolumeUp", "/keypress/Home", "/keypress/Lit_a"), posts);

            // Back to the remote list and the same remote again: the last device reconnects untapped.
            reopen(activity, "roku_cable_1");
            Dialog again = ShadowDialog.getLatestDialog();
            // A new dialog instance, which must close without any tap.
            assertTrue(again instanceof SmartRemoteSearchDialog && again != search);
            for (int i = 0; i < 50 && again.isShowing(); i++) idle(100);
            assertTrue(!again.isShowing());
        }
        box.shutdown();

        // Tata Sky: the box's address typed once; reopened, the box is connected again untyped.
        RecyclerView drawer = activity.getController().getMainMenu().getDrawer().getRecyclerView();
        // Fixed port, unlike the web server's, since only the address is typed into the app;
        // loopback only, backlog of 1.
        try (ServerSocket sky = new ServerSocket(49160, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> { SkyRemoteTest.standInBox(sky); SkyRemoteTest.standInBox(sky); }).start();
            home(drawer);
            open(activity, "cable", "Tata Sky", "tatasky_cable_1");
            Dialog tata = ShadowDialog.getLatestDialog();
            View addTv = null;
            // Up to 10 s for the add-TV text to appear in the dialog.
            for (int i = 0; i < 100 && addTv == null; i++) {
                idle(100);
                addTv = withText(tata.getWindow().getDecorView(), activity.getString(R.string.add_tv_title));
            }
            // The ripple belongs to the text's parent, so the tap goes there.
            PremiumFlowTest.ripple((View) addTv.getParent());
            Dialog address = ShadowDialog.getLatestDialog();
            ((EditText) address.findViewById(Ids.ip_et)).setText("127.0.0.1");
            address.findViewById(Ids.ok_tv).performClick();
            for (int i = 0; i < 50 && tata.isShowing(); i++) idle(100);
            assertNotNull(fab(activity.getWindow().getDecorView(), "Touchpad"));

            reopen(activity, "tatasky_cable_1");
            Dialog reopened = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 50 && reopened.isShowing(); i++) idle(100);
            assertTrue(reopened instanceof SmartRemoteSearchDialog && ShadowDialog.getLatestDialog() == reopened); // no address asked
            assertNotNull(fab(activity.getWindow().getDecorView(), "Touchpad"));

            // The stand-in box closes after a key: the next keys find it gone and smart mode ends.
            RemoteInteractiveView remote = BrowseFlowTest.find(activity.getWindow().getDecorView(), RemoteInteractiveView.class);
            // At most 10 power taps, stopping as soon as the Touchpad button is gone.
            for (int i = 0; i < 10 && fab(activity.getWindow().getDecorView(), "Touchpad") != null; i++) BrowseFlowTest.tap(remote, "power");
            assertNull(fab(activity.getWindow().getDecorView(), "Touchpad"));
        }
    }

    /** No device, then: Samsung's and LG's searches end; a saved Samsung and a saved Apple box search again; an AC's feedback after them. */
    @Test
    @Config(instrumentedPackages = "app.main.smarthostsaved")
    public void searchesEndSavedRemotesSearchAgainAndTheAcFeedbackOpensTheForm() throws Exception {
        MainActivity activity = start();
        // Applied to the running activity's services before any remote is chosen and its search
        // starts.
        onWifi(activity);
        open(activity, "tv", "Samsung", "samsung_tv_1");
        RecyclerView drawer = activity.getController().getMainMenu().getDrawer().getRecyclerView();
        searchEnds(ShadowDialog.getLatestDialog());
        SavedRemotesFlowTest.saveAs(drawer, "Lounge TV");
        home(drawer);
        open(activity, "tv", "LG", "lg_tv_1");
        searchEnds(ShadowDialog.getLatestDialog());

        home(drawer);
        open(activity, "tv_box", "Apple", "apple_tv_box_1");
        SavedRemotesFlowTest.saveAs(drawer, "Living Room Box");
        searchesWhenReopened(activity, drawer, "Living Room Box");
        searchesWhenReopened(activity, drawer, "Lounge TV"); // a TV's, after a box was browsed

        // The feedback's Yes on an AC opened after smart remotes: the send form.
        home(drawer);
        open(activity, "ac", "Electra", "electra_ac_1");
        RemoteInteractiveView ac = BrowseFlowTest.find(activity.getWindow().getDecorView(), RemoteInteractiveView.class);
        DialogsFlowTest.untilFeedback(activity, ac).findViewById(Ids.feedback_yes_tv).performClick();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(4, form.getIntExtra("no_tv", 0));
    }

    /**
     * The Xbox from its picture, against the stand-in console on 127.0.0.1: found and connected, a
     * button arrives as gamepad input (pressed, then released), power turns the console off and
     * ends smart mode, and power again wakes the saved console (DD02 with its live id) and is
     * smart mode again.
     */
    @Test
    @Config(instrumentedPackages = "app.main.smarthostxbox")
    public void theXboxPictureDrivesTheConsoleAndPowerWakesItAgain() throws Exception {
        StandInConsole console = new StandInConsole();
        UdpSettings.INSTANCE.setLocalPort(0);
        UdpSettings.INSTANCE.setBroadcastAddress("127.0.0.1");
        UdpSettings.INSTANCE.setConsolePort(console.port());
        try {
            MainActivity activity = start();
            open(activity, "game", "Xbox One", "xbox_game_1");
            pick(ShadowDialog.getLatestDialog(), "Xbox");
            View decor = activity.getWindow().getDecorView();
            // Waits up to 10 s for both the Touchpad button and a second 0x026 message.
            for (int i = 0; i < 100 && (fab(decor, "Touchpad") == null || console.count(0x026) < 2); i++) idle(100); // the input channel open

            RemoteInteractiveView remote = BrowseFlowTest.find(decor, RemoteInteractiveView.class);
            BrowseFlowTest.tap(remote, "a");
            for (int i = 0; i < 50 && console.count(0xF0A) < 2; i++) idle(100);
            console.first(0xF0A, 0x10);
            console.first(0xF0A, 0);
            BrowseFlowTest.tap(remote, "power");
            for (int i = 0; i < 50 && console.count(0x039) == 0; i++) idle(100); // power_off
            assertNull(fab(decor, "Touchpad"));

            BrowseFlowTest.tap(remote, "power");
            // Up to 15 s, longer than the other waits, for the console to wake and the Touchpad
            // button to return.
            for (int i = 0; i < 150 && fab(decor, "Touchpad") == null; i++) idle(100);
            byte[] powerOn = console.firstOfType(0xDD02);
            // The id is read from offset 8 up to one byte short of the end: a 25-byte message
            // gives 16 characters.
            assertEquals("FD00112233445566", new String(powerOn, 8, powerOn.length - 9, StandardCharsets.UTF_8));
            assertNotNull(fab(decor, "Touchpad"));
        } finally {
            // In finally, so the console is closed even when an assertion fails.
            console.close();
        }
    }

    /** The phone on the Wi-Fi network "HomeNet". */
    private static void onWifi(MainActivity activity) {
        // Both parts are needed: the capabilities mark the active network as Wi-Fi, and the
        // WifiInfo gives the SSID the search dialog shows.
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** A remote chosen, let through the download gate where it shows (no ad), and its screen. */
    private static void open(MainActivity activity, String category, String company, String remote) throws InterruptedException {
        choose(activity, category, company, remote);
        // No ad fills in these tests, so the watch option lets the remote through.
        if (ShadowDialog.getLatestDialog() instanceof DownloadRewardDialog && ShadowDialog.getLatestDialog().isShowing())
            PremiumFlowTest.ripple(ShadowDialog.getLatestDialog().findViewById(Ids.option_watch_video_rv));
        awaitRemoteScreen(activity);
    }

    /** A saved remote chosen in the drawer: its screen opens with a new search. */
    private static void searchesWhenReopened(MainActivity activity, RecyclerView drawer, String saved) throws InterruptedException {
        // Taken before the reopen, so the check proves a new search dialog rather than the old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        home(drawer);
        SavedRemotesFlowTest.row(drawer, saved).performClick();
        awaitRemoteScreen(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SmartRemoteSearchDialog && ShadowDialog.getLatestDialog() != before);
    }

    /** Back to the remote list and the remote tapped again. */
    private static void reopen(MainActivity activity, String remote) throws InterruptedException {
        // Up to three backs until the remote's row shows; if it never does, the click below
        // throws.
        for (int i = 0; i < 3 && withText(activity.getWindow().getDecorView(), remote) == null; i++) {
            activity.onBackPressed();
            idle(1000);
        }
        withText(activity.getWindow().getDecorView(), remote).performClick();
        idle(3000);
    }

    /** The drawer's first item: the first screen. */
    private static void home(RecyclerView drawer) throws InterruptedException {
        SavedRemotesFlowTest.row(drawer, drawer.getContext().getString(Strings.main_menu)).performClick();
        idle(1000);
    }

    /** Waits for the search to list a device, the one named, and taps it. */
    private static void pick(Dialog search, String device) throws InterruptedException {
        RecyclerView list = search.findViewById(Ids.smart_remotes_lv);
        // Up to 10 s for the list to fill; only the first device is checked and tapped.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) idle(100);
        assertEquals(device, ((TextView) list.getChildAt(0).findViewById(Ids.smart_device_name_tv)).getText().toString());
        PremiumFlowTest.ripple(list.getChildAt(0).findViewById(Ids.smart_device_container_rv));
    }

    /** Waits for the search's end: "No smart devices found" and the refresh button. */
    private static void searchEnds(Dialog search) throws InterruptedException {
        View refresh = search.findViewById(Ids.refresh_btn);
        // Up to 700 rounds of 100 ms, 70 s, for the search to run its course and show the refresh
        // button.
        for (int i = 0; i < 700 && refresh.getVisibility() != View.VISIBLE; i++) idle(100);
        // A further 0.5 s, so the message's alpha has reached exactly 1, which is checked with no
        // tolerance.
        idle(500);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(1f, search.findViewById(Ids.no_smart_remotes_found_tv).getAlpha(), 0f);
    }


    /** The capability menu's button with the label. */
    private static View fab(View v, String label) {
        // Depth-first over the whole tree; the first match wins, null when there is none.
        if (v instanceof FloatingActionButton && label.equals(((FloatingActionButton) v).getLabelText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = fab(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
