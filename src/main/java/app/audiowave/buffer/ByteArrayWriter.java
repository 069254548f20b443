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
    public void write(byte[] offset) {
        writeRange(offset, 0, offset.length);
    }

    /**
     * The third argument is a count of bytes to copy starting at index left, not an end index.
     */
    public void writeRange(byte[] offset, int left, int right) {
        while (right > 0) {
            writeByte(offset[left]);
            left++;
            right--;
        }
    }

    public void writeByte(byte left) {
        // grow the backing array by doubling once it is full
        if (this.count >= this.buffer.length) {
            byte[] temp = new byte[(this.buffer.length << 1)];
            System.arraycopy(this.buffer, 0, temp, 0, this.buffer.length);
            this.buffer = temp;
        }
        byte[] bArr = this.buffer;
        int i = this.count;
        this.count = i + 1;
        bArr[i] = left;
    }
}
