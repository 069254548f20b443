/*
 * Reads big-endian fields from a byte array and also appends new fields to its end, so one object
 * serves both parsing and building. Reads consume bytes from offset forward. Writes always append
 * to the end of buffer, replacing it with a longer copy, and never move offset.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet

import app.bytes.slicee
import java.nio.ByteBuffer

class PacketReader(_packet: ByteArray) {
    var buffer = _packet
        private set
    var offset = 0
        private set
    private val length = this.buffer.size;

    fun readString(): String {
        val length = this.readShort();
        val buf = this.buffer.copyOfRange(this.offset, this.offset + length)
        // also skip the trailing null terminator
        this.offset += 1 + length;
        return String(buf);
    }

    fun readShort(): Int {
        val ret = ByteBuffer.wrap(this.buffer, this.offset, 2).short.toInt();
        this.offset += 2;
        return ret;
    }

    fun writeByte(byte: Int?) {
        // Unlike writeInt and writeShort, a null byte writes nothing rather than zeros.
        if (byte == null)
            return;

        this.append(byteArrayOf(byte.toByte()));
    }

    fun writeString(data: String) {
        // The length prefix counts the encoded bytes, not the chars.
        val lengthBuffer = byteArrayOf(
                (data.toByteArray().size shr 8).toByte(),
                (data.toByteArray().size).toByte()
        );
        // Example: "ab" is written as 00 02 61 62 00, five bytes.
        this.append(lengthBuffer + data.toByteArray() + byteArrayOf(0x00));
    }

    fun writeInt(int: Int?) {
        val bytes = byteArrayOf(0, 0, 0, 0);
        if (int != null) {
            val buffer = ByteBuffer.allocate(4)
            buffer.putInt(int);
            this.append(buffer.array());
        } else
            this.append(bytes);
    }

    fun readInt(): Int {
        val value = ByteBuffer.wrap(this.buffer.slicee(this.offset, this.offset+4)).int
        this.offset += 4;

        return value;
    }

    fun writeShort(short: Int?) {
        val buffer = ByteBuffer.allocate(2)
        // Null writes 0, and values outside 16 bits keep only their low two bytes.
        buffer.putShort((short ?: 0).toShort());
        val bytes = buffer.array()
        this.append(bytes);
    }

    /**
     * The length argument is ignored, and the whole array is appended.
     */
    fun writeBytes(bytes: ByteArray? = null, length: Any? = null) {
        bytes ?: return
        this.append(bytes);
    }

    fun readBytes(length: Int? = 0): ByteArray {
        // A null or zero length reads everything left, and offset jumps to the size the buffer had
        // at construction.
        return if (length != null && length != 0) {
            val ret = this.buffer.slicee(this.offset, this.offset + length)
            this.offset += length;
            ret
        } else {
            val ret = this.buffer.copyOfRange(this.offset, this.buffer.size)
            this.offset = this.length;
            ret
        }
    }

    private fun append(bytes: ByteArray) {
        this.buffer += bytes;
    }
}
