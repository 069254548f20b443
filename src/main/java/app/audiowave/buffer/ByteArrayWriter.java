package app.audiowave.buffer;

import java.util.Arrays;

/**
 * Growable byte sink that starts at one byte and doubles capacity whenever it fills; size()
 * reports the limit given at construction, not the number of bytes written.
 */
public class ByteArrayWriter implements ByteSink {
    private byte[] buffer = new byte[1];
    private int count = 0;
    private final int limit;

    public ByteArrayWriter(int limit) {
        this.limit = limit;
    }

    @Override
    public int size() {
        return this.limit;
    }

    @Override
    public byte[] toByteArray() {
        // Copies only the written bytes, so after three writes the result has length 3 even if the
        // backing array holds 4.
        return Arrays.copyOf(this.buffer, this.count);
    }

    @Override
    public void write(byte[] bytes) {
        writeRange(bytes, 0, bytes.length);
    }

    /**
     * The third argument is a count of bytes to copy starting at index start, not an end index.
     */
    public void writeRange(byte[] bytes, int start, int length) {
        while (length > 0) {
            writeByte(bytes[start]);
            start++;
            length--;
        }
    }

    public void writeByte(byte value) {
        // grow the backing array by doubling once it is full
        if (this.count >= this.buffer.length) {
            byte[] grown = new byte[(this.buffer.length << 1)];
            System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
            this.buffer = grown;
        }
        this.buffer[this.count++] = value;
    }
}
