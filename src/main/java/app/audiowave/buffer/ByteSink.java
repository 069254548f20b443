package app.audiowave.buffer;

/**
 * Where the audio-wave encoder writes its samples.
 */
public interface ByteSink {
    /**
     * The number of bytes written so far.
     */
    int size();

    byte[] toByteArray();

    /**
     * The encoder writes one four-byte frame per call.
     */
    void write(byte[] bytes);
}
