/*
 * Opens the Electra AC remote in one start and works the drawer's rows: saving under a name,
 * reopening, cloning, deleting, the vibration and external-IR switches, and giving a saved box
 * remote its TV. Each outcome is read from the latest toast, the drawer's laid-out rows, a fresh
 * RemoteRepository loaded from storage, the shadow vibrator, AudioTrack data and
 * IrEmitterShadow.pattern. Order matters. The remote view returned by the first reopen is tapped
 * for the switch checks, and "Bedroom" must exist before it is cloned and deleted. The static
 * saveAs and row helpers are reused by SmartHostTest.
 */
package app.main;

import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.PremiumFlowTest.ripple;
import static app.main.BrowseFlowTest.find;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.tap;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Vibrator;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvazo.generalremotelib.remotes.types.TVButtonsRemote;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.remote.core.sender.IrEmitterShadow;
import app.remote.core.sender.RemoteSender;
import app.remote.filter.RemoteRepository;
import app.remote.prefs.PrefsStore;
import app.remote.tvselect.TvSelectorDialog;

/** The drawer's My remotes: the open remote saved under a name, reopened, cloned, deleted, a box remote given its TV; the two switches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class, instrumentedPackages = {"app.fav"})
public class SavedRemotesFlowTest {
    // Assigned by openRemote, which must run first.
    private MainActivity activity;

    @Test
    public void savesReopensClonesAndDeletesARemoteAndTheSwitchesTakeEffect() throws Exception {
        openRemote();
        RecyclerView drawer = activity.getController().getMainMenu().getDrawer().getRecyclerView();

        // An empty name is refused with a toast, and nothing is stored.
        saveAs(drawer, "");
        assertEquals(activity.getString(Strings.remote_name_empty_error), toast());
        assertEquals(List.of(), savedNames());
        saveAs(drawer, "Bedroom");
        assertEquals("Bedroom was added to My remotes", toast());
        // After the first save, the drawer no longer shows its empty-list row.
        assertNull(row(drawer, activity.getString(Strings.empty_remotes_list)));

        row(drawer, activity.getString(Strings.main_menu)).performClick();
        idle(1000);
        // The first screen replaces the remote, so no interactive view remains.
        assertNull(find(activity.getWindow().getDecorView(), RemoteInteractiveView.class));
        row(drawer, "Bedroom").performClick();
        RemoteInteractiveView remote = awaitRemote();
        // The reopened remote carries the saved name, not the catalog id.
        assertEquals("Bedroom", activity.getController().getMainMenu().getRemotePanel().getRemote().getRemoteName());

        // A second save under a taken name is refused.
        saveAs(drawer, "Bedroom");
        assertEquals(activity.getString(Strings.remote_name_taken), toast());
        saveAs(drawer, "Kitchen"); // the reopened remote cloned under a second name
        assertNotNull(row(drawer, "Bedroom"));
        assertEquals(List.of("Bedroom", "Kitchen"), savedNames());

        // A long click deletes the saved remote; the idle gives the deletion and its toast time to
        // finish.
        row(drawer, "Bedroom").performLongClick();
        idle(1500);
        assertEquals(activity.getString(Strings.remote_deleted), toast());
        assertNull(row(drawer, "Bedroom"));
        assertEquals(List.of("Kitchen"), savedNames());

        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Reset before each tap, so getMilliseconds reflects only that tap's vibration.
        ShadowVibrator.reset();
        tap(remote, "power");
        assertEquals(80, shadowOf(vibrator).getMilliseconds()); // on until switched off
        // Toggles vibration off, as the following toast confirms.
        row(drawer, activity.getString(Strings.vibrate_on_click)).performClick();
        idle(500);
        assertEquals(activity.getString(Strings.vibrate_disabled), toast());
        ShadowVibrator.reset();
        tap(remote, "power");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        List<byte[]> written = new ArrayList<>();
        // Collects every buffer written to any AudioTrack, so sound output can be seen when
        // external IR is on.
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, bytes, format) -> written.add(bytes);
        ShadowAudioTrack.addAudioDataListener(audio);
        // Cleared so a non-null pattern later would show the built-in emitter sent.
        IrEmitterShadow.pattern = null;
        row(drawer, activity.getString(Strings.external_ir_item)).performClick();
        idle(500);
        tap(remote, "power");
        ShadowAudioTrack.removeAudioDataListener(audio);
        // With external IR on, the press went out as audio and the emitter stayed silent.
        assertNull(IrEmitterShadow.pattern);
        assertFalse(written.isEmpty());
        assertTrue(PrefsStore.getInstance().isExternalIrChecked()); // what the next start hands to the sender
        row(drawer, activity.getString(Strings.external_ir_item)).performClick(); // off again: the emitter sends
        idle(500);

        // a box remote's saved copy takes the name of the TV its volume keys drive
        row(drawer, activity.getString(Strings.main_menu)).performClick();
        idle(1000);
        choose(activity, "tv_box", "Jadoo", "jadoo_tv_box_1"); // the second remote meets the gate
        ripple(ShadowDialog.getLatestDialog().findViewById(Ids.option_watch_video_rv)); // no ad: let through
        awaitRemote();
        // The box remote, let through the gate, is saved as "Box" so it can be reopened from the
        // drawer.
        saveAs(drawer, "Box");
        row(drawer, activity.getString(Strings.main_menu)).performClick();
        idle(1000);
        row(drawer, "Box").performClick();
        RemoteInteractiveView box = awaitRemote();
        row(drawer, activity.getString(Strings.select_tv)).performClick();
        // Polls up to 50 rounds of a 100 ms sleep plus 100 ms idle, about 10 s, until the TV
        // selector is the latest dialog.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof TvSelectorDialog); i++) {
            Thread.sleep(100); // its views are built off the main thread
            idle(100);
        }
        Dialog tvs = ShadowDialog.getLatestDialog();
        // Picks the second radio button; its label is the TV name expected in storage.
        RadioButton tv = (RadioButton) ((RadioGroup) tvs.findViewById(Ids.radio_group)).getChildAt(1);
        tv.setChecked(true);
        tvs.findViewById(Ids.ok_tv).performClick();
        idle(500);
        // A fresh repository reads what was stored, not the activity's in-memory list.
        RemoteRepository stored = new RemoteRepository();
        stored.init(activity);
        stored.loadRemotes();
        assertEquals(tv.getText().toString(), ((TVButtonsRemote) stored.findRemote("Box")).getTvName());

        // its volume key now sends the chosen TV's code, as the catalog's TV table has it
        tap(box, "+vol");
        // The IR pattern the box's volume key produced.
        int[] sent = IrEmitterShadow.pattern;
        // Finds the +vol key under the chosen TV's name in the catalog file; group 1 is the code
        // text up to the next '<'.
        Matcher code = Pattern.compile("name=\"" + tv.getText() + "\"><key name=\"\\+vol\">([^<]+)")
                .matcher(new String(Files.readAllBytes(Paths.get("stubs/s3/remotes-bucket/tvs/tvs.xml"))));
        assertTrue(code.find());
        // Sending that catalog code directly must give the same pattern, which shows the box used
        // the chosen TV's code.
        RemoteSender.getInstance().send("+vol", code.group(1), activity);
        assertArrayEquals(IrEmitterShadow.pattern, sent);
    }

    // Only the latest toast is read, so each check must follow the step that raised it.
    private static String toast() {
        return ShadowToast.getTextOfLatestToast().trim(); // the app's toasts are padded
    }

    /** What the next start reads: the saved list in the remotes store. */
    private List<String> savedNames() {
        // A new repository each call, so the list reflects storage and keeps its stored order,
        // which the asserted lists depend on.
        RemoteRepository stored = new RemoteRepository();
        stored.init(activity);
        stored.loadRemotes();
        List<String> names = new ArrayList<>();
        stored.getRemotes().forEach(r -> names.add(r.getRemoteName()));
        return names;
    }

    /** The drawer item of the open remote opens the name dialog; the name is typed and confirmed. */
    static void saveAs(RecyclerView drawer, String name) throws InterruptedException {
        // The favs_input row must be laid out in the drawer, or row returns null and the click
        // throws.
        row(drawer, drawer.getContext().getString(Strings.favs_input)).performClick();
        idle(200);
        // The latest dialog is taken to be the name dialog, opened by the click above.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1000);
    }

    private void openRemote() throws Exception {
        activity = start();
        choose(activity, "ac", "Electra", "electra_ac_1");
        awaitRemote();
    }

    private RemoteInteractiveView awaitRemote() throws InterruptedException {
        // Polls up to 100 × 100 ms for the view, then idles 3 s more for the screen to settle;
        // returns null if it never appeared.
        for (int i = 0; i < 100 && find(activity.getWindow().getDecorView(), RemoteInteractiveView.class) == null; i++) idle(100);
        idle(3000);
        return find(activity.getWindow().getDecorView(), RemoteInteractiveView.class);
    }

    /** The drawer's row that shows the text, or null. */
    static View row(RecyclerView drawer, String text) {
        // Only laid-out children are searched, so a null result also means a row scrolled off
        // screen; the absence asserts rely on null.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (withText(drawer.getChildAt(i), text) != null) return drawer.getChildAt(i);
        }
        return null;
    }





}
