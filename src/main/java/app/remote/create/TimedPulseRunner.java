/*
 * Blinks a drawer item by posting six main-thread steps that alternately disable and enable it,
 * pushing each change to the drawer.
 */
package app.remote.create;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import app.remotes.drawer.DrawerPresenter;

import android.os.Handler;
import android.os.Looper;

class TimedPulseRunner {

    private static Handler handler;
    private int delay;

    void runPulse(final DrawerPresenter presenter, final IDrawerItem item) {
        handler = new Handler(Looper.getMainLooper());
        // Steps fall at 545, 1055, 1565, 2075, 2585 and 3095 ms, alternating disabled and enabled,
        // so the item ends enabled; the last increase to 3605 schedules nothing.
        delay = 35;

        for (int i = 0; i < 3; i++) {

            // set false then true, with timed runnables

            delay += 510;
            postStep(presenter.getDrawer(), item, false);

            delay += 510;
            postStep(presenter.getDrawer(), item, true);
        }

        delay += 510;
    }

    /**
     * delay is read when the step is posted, so each runnable gets the value current at that
     * moment.
     */
    private void postStep(final Drawer controller, final IDrawerItem item, final boolean flag) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.withEnabled(flag);
                controller.updateItem(item);
            }
        }, delay);
    }

}
