package app.remote.core.sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

/** A key's Pronto code sent through the IR emitter, or as audio to a jack dongle with external IR on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrEmitterShadow.class)
public class RemoteSenderTest {
    // 0x6D gives a 38028 Hz carrier; two burst pairs of 0x10, 0x20, 0x30 and 0x40 cycles
    private static final String CODE = "0000 006D 0002 0000 0010 0020 0030 0040";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The IR switch is static. It is turned off so the next test uses the emitter.
        RemoteSender.setIrEnabled(false);
        IrEmitterShadow.pattern = null;
    }

    @Test
    public void sendsThePatternInMicrosecondsThroughTheEmitter() {
        assertTrue(RemoteSender.getInstance().send("power", CODE, context));
        assertEquals(38028, IrEmitterShadow.frequency);
        // One cycle at 38028 Hz lasts about 26.3 µs, so 16 cycles give 420 µs. Fractions are
        // dropped: 64 cycles give 1682.97, stored as 1682.
        assertArrayEquals(new int[]{420, 841, 1262, 1682}, IrEmitterShadow.pattern);
    }

    @Test
    public void sendsSamplesToTheAudioTrackWithExternalIrOn() {
        List<byte[]> written = new ArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, bytes, format) -> written.add(bytes);
        ShadowAudioTrack.addAudioDataListener(audio);
        RemoteSender.setIrEnabled(true);
        assertTrue(RemoteSender.getInstance().send("power", CODE, context));
        // The listener is registered statically and would outlive the test.
        ShadowAudioTrack.removeAudioDataListener(audio);

        // With external IR on, the emitter gets nothing.
        assertNull(IrEmitterShadow.pattern);
        assertEquals(1, written.size());
        // 20 + 40 + 60 + 80 frames at 48 kHz, 16-bit stereo; the two channels carry opposite waves
        byte[] samples = written.get(0);
        // 200 frames of 4 bytes: two channels of 2 bytes each.
        assertEquals(200 * 4, samples.length);
        // This is frame 1, read little-endian. The low byte is masked so its sign does not spread.
        short left = (short) ((samples[4] & 0xff) | (samples[5] << 8));
        short right = (short) ((samples[6] & 0xff) | (samples[7] << 8));
        assertTrue(left != 0);
        assertEquals(-left, right);
        // the first space is silent
        assertEquals(0, samples[25 * 4] | samples[25 * 4 + 1]);
    }

    @Test
    public void aCodeThatIsNotProntoIsNotSent() {
        // Null and non-Pronto text both return false and transmit nothing.
        assertFalse(RemoteSender.getInstance().send("power", null, context));
        assertFalse(RemoteSender.getInstance().send("power", "power on", context));
        assertNull(IrEmitterShadow.pattern);
    }
}
