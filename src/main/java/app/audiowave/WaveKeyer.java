package app.audiowave;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.audiowave.buffer.ByteArrayWriter;
import app.audiowave.buffer.ByteSink;

/**
 * Sends an IR pattern through the audio jack to an IR dongle: an LED pair wired across the two
 * channels flashes at the carrier when the channels carry opposite sine waves of half its
 * frequency, and stays dark while both are silent.
 */
public class WaveKeyer {
    public static final int SAMPLE_RATE = 48000;

    public static int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * Pattern entries are microseconds, marks at even indexes and spaces at odd ones; the result is
     * 16-bit stereo PCM.
     */
    public static ByteSink encode(int frequency, int[] pattern) {
        int frames = 0;
        for (int us : pattern) {
            frames += toFrames(us);
        }
        // Each stereo frame takes four bytes, one 16-bit sample per channel.
        ByteArrayWriter writer = new ByteArrayWriter(frames * 4);
        // Each channel carries half the carrier frequency. For 38000 Hz the step is 2π·19000/48000
        // radians per frame.
        double step = 2 * Math.PI * (frequency / 2.0) / SAMPLE_RATE;
        for (int i = 0; i < pattern.length; i++) {
            int n = toFrames(pattern[i]);
            // Every mark starts its sine at phase 0, because f restarts at 0.
            boolean mark = i % 2 == 0;
            for (int f = 0; f < n; f++) {
                short left = mark ? (short) (Math.sin(f * step) * Short.MAX_VALUE) : 0;
                short right = (short) -left;
                // Samples are little-endian, low byte first, left channel before right.
                writer.write(new byte[]{(byte) left, (byte) (left >> 8), (byte) right, (byte) (right >> 8)});
            }
        }
        return writer;
    }

    private static int toFrames(int micros) {
        // The long product avoids int overflow. 9000 µs gives 432 frames, while 20 µs or less
        // gives none.
        return (int) ((long) micros * SAMPLE_RATE / 1000000L);
    }

    public void send(int frequency, int[] pattern) {
        byte[] samples = encode(frequency, pattern).toByteArray();
        AudioTrack track = new AudioTrack(getStreamType(), SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(samples.length, 4), AudioTrack.MODE_STATIC);
        track.write(samples, 0, samples.length);
        // The track is released once its last frame has played.
        track.setNotificationMarkerPosition(samples.length / 4);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                audioTrack.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
            }
        });
        track.play();
    }
}
