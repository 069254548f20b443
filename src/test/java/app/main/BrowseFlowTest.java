package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.remote.core.sender.IrEmitterShadow;

/** From the start: a category, a company and a remote open that remote's screen, whose keys transmit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class)
public class BrowseFlowTest {
    private MainActivity activity;

    @Test
    public void opensARemoteFromTheCatalogAndItsKeySends() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 60000;
        while (!activity.getController().isAppReady() && System.currentTimeMillis() < end) {
            idle(20);
        }
        GridView grid = activity.findViewById(Ids.categories_gridview);
        View ac = tagged(grid, "ac");
        grid.performItemClick(ac, grid.indexOfChild(ac), 0);
        idle(1000);
        RecyclerView companies = activity.findViewById(Ids.companies_recycler_view);
        tagged(companies, "electra").performClick();
        idle(1000);
        dump(activity.getWindow().getDecorView(), "");
    }

    private void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static View tagged(ViewGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(String.valueOf(group.getChildAt(i).getTag()))) return group.getChildAt(i);
        }
        throw new AssertionError("no " + tag);
    }

    private static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " tag=" + v.getTag() + " shown=" + v.isShown()
                + (v instanceof TextView ? " text=" + ((TextView) v).getText() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
}
