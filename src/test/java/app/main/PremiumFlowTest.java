/*
 * Runs one MainActivity start through the membership offer, the buy-or-watch gate before a
 * download and the premium purchase, and checks each outcome against the PrefsStore singleton and
 * the shown dialogs. The single test depends on its order. The launch count is seeded before
 * start() so the offer shows at once. Purchases fail until b_2.setBoughtForTest names the product,
 * so premium stays off while the second and third remotes meet the gate. Premium is bought last,
 * so gatesShown can be compared before and after a download. The open, ripple and rowOf helpers
 * wrap choosing a remote, tapping a ripple button and climbing to a drawer row, and other tests
 * reuse ripple.
 */
package app.main;

import static app.main.BrowseFlowTest.start;
import static app.main.BrowseFlowTest.choose;
import static app.main.BrowseFlowTest.awaitRemoteScreen;
import static app.main.BrowseFlowTest.find;
import static app.main.BrowseFlowTest.idle;
import static app.main.BrowseFlowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.b_2;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import a.d.a.q.d.calibration.CalibrationDialog;
import app.remote.prefs.PrefsStore;
import app.reward.DownloadRewardDialog;
import app.reward.LoadingDialog;

/** Premium, the buy-or-watch gate before a download and the membership offer, in one start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.prem"})
public class PremiumFlowTest {
    // Set by start() and read by the open helper, so it must be assigned before open is called.
    private MainActivity activity;

    @Test
    public void gateAndMembershipStayUntilPremiumIsBought() throws Exception {
        // The asserts below read stored state from this singleton, not the screen.
        PrefsStore prefs = PrefsStore.getInstance();
        // As stored after this start counted the fourth launch, the catalog downloaded at an earlier one:
        // the membership offer's turn.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_prefs", 0).edit().putInt("launch_count", 4).putBoolean("downloadRemotesOnceComp", true).commit();
        // commit() writes the preferences synchronously, so the seeded launch count and catalog
        // flag are in place before start() reads them.
        activity = start();
        // The offer is whatever AlertDialog was shown last during start; nothing else may open an
        // alert before this point.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(activity.getString(Strings.membership), shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // buy premium: not bought
        // Lets the failed purchase settle before premium is checked.
        idle(500);
        assertFalse(prefs.isPremium());

        // The first remote downloads straight away; the second meets the gate.
        open("ac", "Electra", "electra_ac_1");
        // The first remote opens with no gate, so its interactive view is already in the window.
        assertNotNull(find(activity.getWindow().getDecorView(), RemoteInteractiveView.class));
        assertTrue(prefs.isDownloadedRemote("electra_ac_1"));
        // Back to the first screen, so the next choose starts from the menu.
        activity.getController().onMainMenu();
        idle(1000);
        open("tv", "Toshiba", "toshiba_tv_1");
        // open returned without waiting for a remote screen because this gate was the latest
        // dialog and was showing.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof DownloadRewardDialog && gate.isShowing());
        ripple(gate.findViewById(Ids.option_purchase_rv)); // buy the remote: not bought
        // A failed purchase closes the gate without downloading anything.
        assertFalse(gate.isShowing());
        assertFalse(prefs.isDownloadedRemote("toshiba_tv_1"));

        // The remote's row is still on screen after the gate closed, so tapping it again reopens
        // the gate.
        withText(activity.getWindow().getDecorView(), "toshiba_tv_1").performClick();
        idle(500);
        gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof DownloadRewardDialog && gate.isShowing());
        ripple(gate.findViewById(Ids.option_watch_video_rv)); // no ad to show: the remote is let through
        awaitRemoteScreen(activity);
        assertTrue(prefs.isRewardVideoWatched("toshiba_tv_1"));
        assertTrue(prefs.isDownloadedRemote("toshiba_tv_1"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing())); // none left over the remote
        assertEquals(1, ((ViewGroup) activity.findViewById(Ids.ad_banner_ll)).getChildCount()); // the banner

        // The third meets the gate too; bought there, it downloads and opens.
        b_2.setBoughtForTest("sony_tv_1");
        activity.getController().onMainMenu();
        idle(1000);
        open("tv", "Sony", "sony_tv_1");
        gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof DownloadRewardDialog && gate.isShowing());
        ripple(gate.findViewById(Ids.option_purchase_rv));
        awaitRemoteScreen(activity);
        assertTrue(prefs.isDownloadedRemote("sony_tv_1"));

        // The purchase last: bought premium ends the gate and the ads.
        b_2.setBoughtForTest("premium_upgrade");
        activity.getController().getMainMenu().openDrawer();
        idle(500);
        RecyclerView drawer = (RecyclerView) rowOf(withText(activity.getWindow().getDecorView(), activity.getString(Strings.main_menu))).getParent();
        // A RecyclerView holds views only for laid-out positions, so the last rows, membership
        // among them, must be scrolled in before withText can find them.
        drawer.scrollToPosition(drawer.getAdapter().getItemCount() - 1);
        idle(500);
        rowOf(withText(drawer, activity.getString(Strings.membership))).performClick();
        idle(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // a video: no ad comes
        idle(2500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CalibrationDialog && d.isShowing()));
        // After the video path ends, the membership row opens the offer again.
        rowOf(withText(drawer, activity.getString(Strings.membership))).performClick();
        idle(500);
        offer = ShadowAlertDialog.getLatestAlertDialog();
        // With premium_upgrade marked, this positive button's purchase now succeeds.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(prefs.isPremium());
        assertTrue(prefs.isRewardAdActive());
        activity.getController().onMainMenu();
        idle(1000);
        // Counts every gate ever shown, so equal counts after open mean lg_tv_2 got no new gate.
        long gates = gatesShown();
        open("tv", "LG", "lg_tv_2");
        assertEquals(gates, gatesShown());
        assertTrue(prefs.isDownloadedRemote("lg_tv_2"));
        // The banner container that held one child before premium is now empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(Ids.ad_banner_ll)).getChildCount());
    }

    // getShownDialogs also keeps dismissed dialogs, so this count only grows during the test.
    private static long gatesShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadRewardDialog).count();
    }

    // If the gate is showing after choose, this returns at once and the caller deals with the
    // gate; otherwise it waits for the remote screen.
    private void open(String category, String company, String remote) throws Exception {
        choose(activity, category, company, remote);
        if (!(ShadowDialog.getLatestDialog() instanceof DownloadRewardDialog && ShadowDialog.getLatestDialog().isShowing())) {
            awaitRemoteScreen(activity);
        }
    }

    /** A tap on a ripple button; its action runs once the ripple has been drawn to its end. */
    static void ripple(View button) throws InterruptedException {
        // Passing null means no dialog stops the loop early: it runs until the button leaves the
        // window or 60 rounds pass.
        ripple(button, null);
        idle(500);
    }

    /** The same tap, left as soon as it has opened a dialog of the given type. */
    static void ripple(View button, Class<? extends Dialog> opens) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) inside the view, 50 ms apart, make a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero width
        // or height from a button not yet laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()), Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        // At most 60 rounds of a draw and 100 ms idle, about 6 s. The loop stops early once the
        // button is detached, for example when its dialog closed, or when a dialog of the given
        // type is the latest.
        for (int i = 0; i < 60 && button.isAttachedToWindow() && !(opens != null && opens.isInstance(ShadowDialog.getLatestDialog())); i++) {
            // Each draw advances the ripple animation; the click action fires only when it
            // finishes.
            button.draw(canvas);
            idle(100);
        }
    }

    // v must sit inside a RecyclerView. The loop climbs parents until one is a RecyclerView and
    // returns that row.
    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }




}
