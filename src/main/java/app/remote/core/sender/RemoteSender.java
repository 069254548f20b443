package app.remote.core.sender;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import app.audiowave.WaveKeyer;

/**
 * Sends a key's IR code: through the phone's IR emitter, or as an audio signal to a jack dongle
 * while external IR is on. Codes are Pronto hex ("0000 006D 0022 0002 ...").
 */
public class RemoteSender {
    private static RemoteSender instance;
    private static boolean irEnabled;
    private ConsumerIrManager irManager;
    private final WaveKeyer waveKeyer = new WaveKeyer();

    public static RemoteSender getInstance() {
        if (instance == null) {
            instance = new RemoteSender();
        }
        return instance;
    }

    /**
     * The external IR switch: true sends through the audio jack.
     */
    public static void setIrEnabled(boolean enabled) {
        // Static, so the switch applies to every caller from the next send onward.
        irEnabled = enabled;
    }

    public void init(Activity activity) {
        irManager = (ConsumerIrManager) activity.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    /**
     * Returns false when the code can't be read or there is no emitter to send it through.
     */
    public boolean send(String name, String code, Context context) {
        int[] words = parseHex(code);
        // A code needs at least four words, with the first 0 and the second not 0. The second word
        // is the divisor on the next line.
        if (words == null || words.length < 4 || words[0] != 0 || words[1] == 0)
            return false;
        // For 006D (109): 109 × 0.241246 ≈ 26.296, and 1000000 / 26.296 gives 38028 Hz.
        int frequency = (int) (1000000 / (words[1] * 0.241246));
        // Words 2 and 3 count on/off pairs, hence the ×2. For "0022 0002" that is (34 + 2) × 2 =
        // 72 durations. The count is capped at the words present, so a short code sends what it
        // has and never reads past the end.
        int count = Math.min((words[2] + words[3]) * 2, words.length - 4);
        int[] pattern = new int[count];
        // The long product avoids int overflow, since 0xFFFF × 1000000 is beyond the int range.
        // For example, 21 cycles at 38028 Hz give 552 µs.
        for (int i = 0; i < count; i++) {
            // Pronto durations are counted in carrier cycles; the senders take microseconds.
            pattern[i] = (int) ((long) words[4 + i] * 1000000L / frequency);
        }
        // The jack path always reports success; the emitter is not checked.
        if (irEnabled) {
            waveKeyer.send(frequency, pattern);
            return true;
        }
        // Falls back to the given context when init was never called.
        if (irManager == null)
            irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        if (irManager == null || !irManager.hasIrEmitter())
            return false;
        irManager.transmit(frequency, pattern);
        return true;
    }

    private static int[] parseHex(String code) {
        if (code == null || code.trim().isEmpty())
            return null;
        String[] parts = code.trim().split("\\s+");
        int[] words = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // A single token that is not hex rejects the whole code.
                words[i] = Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return words;
    }
}
