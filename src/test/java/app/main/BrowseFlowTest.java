/*
 * Drives the real MainActivity under Robolectric through the catalog screens as a user would, with
 * IrEmitterShadow recording what a key transmits. The static helpers are shared with the other
 * flow tests. start brings the app to ready, the choose and tap helpers act on views, and find,
 * tagged and withText locate them. Actions are followed by idle, which lets AsyncJob threads
 * finish and then advances the main looper in 100 ms steps, so the waits in these tests are
 * rounded to those steps.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;
import com.welvazo.generalremotelib.tools.views.DisplayTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.remote.core.sender.IrEmitterShadow;
import network.NoConnectionDialog;

/** From the start: a category, a company and a remote open that remote's screen, whose keys transmit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class)
public class BrowseFlowTest {

    /** One start, as a user goes: the network drops and comes back, a search, then a remote. */
    @Test
    public void opensARemoteFromTheCatalogAndItsKeySends() throws Exception {
        MainActivity activity = start();
        find(chooseCategory(activity, "tv").getRootView(), SearchView.class).setQuery("tosh", false); // a search in another category first
        idle(500);
        tagged(activity.findViewById(Ids.companies_recycler_view), "Toshiba").performClick();
        activity.onBackPressed(); // left before the tap has chosen
        idle(1000);
        RecyclerView companies = chooseCategory(activity, "ac");

        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // The Wi-Fi info is kept so it can be restored after the drop is simulated.
        NetworkInfo wifi = network.getActiveNetworkInfo();
        // With no active network and a connectivity broadcast, the app must show
        // NoConnectionDialog; restoring the info and broadcasting again must close it.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoConnectionDialog && dialog.isShowing());
        shadowOf(network).setActiveNetworkInfo(wifi);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertFalse(dialog.isShowing());

        // Counted before searching, so clearing the query can be checked to bring every row back.
        int all = companies.getChildCount();
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("xyz", false);
        idle(500);
        assertEquals(1, companies.getChildCount()); // the blank company stays
        search.setQuery("", false);
        idle(500);
        assertEquals(all, companies.getChildCount());

        tagged(companies, "Electra").performClick();
        idle(1000);
        // withText returns the TextView's parent, used here as the list row.
        View row = withText(activity.getWindow().getDecorView(), "electra_ac_1");
        // the row shows the remote's own thumbnail, not the blank picture
        assertEquals(-1, shadowOf(((ImageView) row.findViewById(Ids.company_list_item_img)).getDrawable()).getCreatedFromResId());
        row.performClick();
        awaitRemoteScreen(activity);
        RemoteInteractiveView remote = find(activity.getWindow().getDecorView(), RemoteInteractiveView.class);
        assertNotNull(remote);
        // The degrees view's visibility before power is kept so the tap can be shown to change it.
        int display = activity.findViewById(Ids.degrees_iv).getVisibility();
        tap(remote, "power");
        assertNotEquals(display, activity.findViewById(Ids.degrees_iv).getVisibility());
        TextView degree = find(activity.findViewById(Ids.ac_degree_container), DisplayTextView.class);
        assertEquals("24", degree.getText().toString());
        assertTrue(degree.isShown() && degree.getHeight() > 0 && degree.getTextSize() > 0);
        // The shadow keeps the last transmitted frequency and pattern, so these describe the power
        // key's signal.
        assertEquals(38028, IrEmitterShadow.frequency);
        assertEquals(68, IrEmitterShadow.pattern.length);
        for (int i = 0; i < 3; i++) tap(remote, "mode"); // C, H, A, then W: the fourth mode takes the first slot again
        assertEquals(View.VISIBLE, activity.findViewById(Ids.mode_slot1_iv).getVisibility());
    }

    /** The start as the launcher makes it, until the app is ready. */
    static MainActivity start() throws InterruptedException {
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest starts it
        // Sent sticky before the activity exists, so its connectivity receiver gets a state as
        // soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 60 seconds and returns even when the app is not ready by then, leaving
        // that check to the caller.
        long end = System.currentTimeMillis() + 60000;
        while (!activity.getController().isAppReady() && System.currentTimeMillis() < end) {
            idle(20);
        }
        return activity;
    }

    /** A category tapped on the first screen; the company list it opens. */
    static RecyclerView chooseCategory(MainActivity activity, String category) throws InterruptedException {
        GridView grid = activity.findViewById(Ids.categories_gridview);
        View item = tagged(grid, category);
        // The child index is passed as the adapter position, which matches only while the grid
        // shows its items from the first one.
        grid.performItemClick(item, grid.indexOfChild(item), 0);
        idle(1000);
        return activity.findViewById(Ids.companies_recycler_view);
    }

    /** A category, a company and a remote chosen on the screens. */
    static void choose(MainActivity activity, String category, String company, String remote) throws InterruptedException {
        tagged(chooseCategory(activity, category), company).performClick();
        idle(1000);
        withText(activity.getWindow().getDecorView(), remote).performClick();
        idle(500);
    }

    /** Waits until the chosen remote's screen has replaced the lists. */
    static void awaitRemoteScreen(MainActivity activity) throws InterruptedException {
        // Up to 100 rounds of 100 ms while the companies list is still in the window, then a fixed
        // 3 seconds more.
        for (int i = 0; i < 100 && activity.findViewById(Ids.companies_recycler_view) != null; i++) idle(100);
        idle(3000);
    }

    /** Touches the point of the remote's picture that its package names for the button. */
    static void tap(RemoteInteractiveView remote, String button) throws InterruptedException {
        // Scans the view on a 4-pixel grid, row by row, and presses the first point whose button
        // has that name. A down at time 0 and an up at 50 ms make one tap.
        for (int y = 0; y < remote.getHeight(); y += 4) {
            for (int x = 0; x < remote.getWidth(); x += 4) {
                RemoteInteractiveView.InteractiveButton found = remote.findButton(x, y);
                if (found != null && found.name.equals(button)) {
                    remote.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    remote.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
                    idle(500);
                    return;
                }
            }
        }
        // Reached only when no scanned point hits the button, for example when the view has zero
        // size.
        throw new AssertionError("no " + button);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each step joins every thread named AsyncJob for up to a second, then advances the main
     * looper's clock by 100 ms. ms is rounded up to whole steps, so idle(20) runs one step and
     * idle(250) runs three (t = 0, 100, 200).
     */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            for (Thread job : Thread.getAllStackTraces().keySet()) {
                if (job.getName().equals("AsyncJob")) job.join(1000); // what a job hands the main thread comes first
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Looks at direct children only. A null tag compares as the string "null", and no match fails
     * the test.
     */
    static View tagged(ViewGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(String.valueOf(group.getChildAt(i).getTag()))) return group.getChildAt(i);
        }
        throw new AssertionError("no " + tag);
    }

    /**
     * Returns the parent of the first TextView, depth-first, whose text equals the given string,
     * or null; callers use that parent as the clickable row.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
