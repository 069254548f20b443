package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class IntField(index: Int = 0, value: ByteArray?=null): PacketField(value, index) {
    /**
     * This throws ClassCastException unless value was set to a ByteArray.
     */
    override fun write(packet_structure: PacketReader): Any? {
        packet_structure.writeBytes(value as ByteArray)
        return true
    }

    override fun read(packet_structure: PacketReader): Any {
        // index is the number of bytes to read, not a position.
        value = packet_structure.readBytes(index)
        return value!!
    }
}
