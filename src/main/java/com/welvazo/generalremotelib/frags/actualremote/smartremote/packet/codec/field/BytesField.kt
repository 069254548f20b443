/*
 * A packet field that holds raw bytes, writing them whole and reading a fixed number of bytes.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class BytesField(length: Int = 0, value: ByteArray?=null): PacketField(value, length) {
    /**
     * The cast throws when value is null or not a ByteArray, so the value must be set before
     * encoding.
     */
    override fun write(packet_structure: PacketReader): Any? {
        packet_structure.writeBytes(value as ByteArray)
        return true
    }

    override fun read(packet_structure: PacketReader): Any {
        // length is the number of bytes to read.
        value = packet_structure.readBytes(length)
        return value!!
    }
}
