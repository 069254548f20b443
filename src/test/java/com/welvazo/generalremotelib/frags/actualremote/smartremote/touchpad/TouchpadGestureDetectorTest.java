/*
 * Checks how the touchpad turns raw touch events into remote commands. Each event is built at the
 * current uptime and dispatched to a TextView that has the detector attached, and each command it
 * emits goes into a list. A short tap gives "select", long moves give the direction of the larger
 * axis, and a press held for 600 ms gives "back".
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchpadGestureDetectorTest {
    private final List<String> commands = new ArrayList<>();
    private TextView pad;

    @Before public void setUp() {
        pad = new TextView(RuntimeEnvironment.getApplication());
        // The detector is not kept in a field, and commands::add is where every command it emits
        // goes.
        new TouchpadGestureDetector(pad, commands::add);
        // A first press loads the classes, so the timed presses below measure only themselves.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_UP, 0, 0);
        // Clears whatever the warm-up tap produced, so each test sees only its own commands.
        commands.clear();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", and meta state is 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test public void quickTapSelects() {
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        // A 10 px by 5 px drift still counts as a tap.
        touch(MotionEvent.ACTION_UP, 310, 305);
        assertEquals(List.of("select"), commands);
    }

    @Test public void swipesGiveTheirDirection() {
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        // dx is -350 and dy is +10, so the horizontal axis wins and gives "left".
        touch(MotionEvent.ACTION_MOVE, 150, 510);
        touch(MotionEvent.ACTION_UP, 150, 510);
        touch(MotionEvent.ACTION_DOWN, 500, 200);
        // dx is -10 and dy is +400, so the vertical axis wins and gives "down".
        touch(MotionEvent.ACTION_MOVE, 490, 600);
        touch(MotionEvent.ACTION_UP, 490, 600);
        assertEquals(List.of("left", "down"), commands);
    }

    @Test public void holdingStillGoesBack() {
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        // No ACTION_UP is sent. "back" has to come from work queued on the main looper that runs
        // within the 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(List.of("back"), commands);
    }
}
