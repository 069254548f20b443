/*
 * Inflates the keyboard view into a Robolectric activity and edits its EditText directly to check
 * what the callback receives. Each appended character is reported as itself and each shrink as
 * "delete". Emptying the field restores a ":" placeholder without reporting a key. The callback
 * writes into the two fields the assertions read.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyboardInflaterTest {
    /**
     * Filled by the callback in the order keys are reported; the final assertion compares this
     * whole sequence.
     */
    private final List<String> keys = new ArrayList<>();
    private boolean ready;

    @Test public void typedTextIsSentKeyByKeyAndShrinkingIsDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        KeyboardInflater inflater = new KeyboardInflater(new KeyboardInflater.KeyboardCallback() {
            @Override public void onKeyboardText(String keyPressed) {
                keys.add(keyPressed);
            }

            @Override public void onKeyboardReady() {
                ready = true;
            }
        });

        inflater.inflate(activity, root, false);
        // Idling the main looper runs work the inflater posted, which is where onKeyboardReady is
        // expected to fire.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ready);

        EditText field = inflater.getEt().get();
        field.append("o");
        field.append("k");
        Editable text = field.getText();
        // Each delete removes one character, so the text shrinks twice and two "delete" entries
        // are expected.
        text.delete(1, 2);
        text.delete(0, 1);
        // The emptied field gets its ":" placeholder back without a key; typing goes on after it.
        assertEquals(":", field.getText().toString());
        field.append("x");

        // The sequence has no entry for the restored placeholder; the appended "x" follows the two
        // deletes directly.
        assertEquals(List.of("o", "k", "delete", "delete", "x"), keys);
    }
}
