package app.remote.core.sender;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's IR emitter in tests: it records what it was given to transmit.
 */
@Implements(ConsumerIrManager.class)
public class IrEmitterShadow {
    /**
     * Static fields shared by every instance, so tests reset them in tearDown.
     */
    public static int frequency;
    public static int[] pattern;

    /**
     * Empty, so the real constructor is not run.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        // Always reports an emitter, so sending takes the emitter path.
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequency = carrierFrequency;
        // Stored as given, not copied.
        IrEmitterShadow.pattern = pattern;
    }
}
