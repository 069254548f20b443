/*
 * Moves a count through PacketReader's int methods: writeInt when writing, readInt when reading.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class CountField(value: Int) : PacketField(value){
    override fun writeTo(packet_structure: PacketReader): Any? {
        // Value text that isn't an integer throws NumberFormatException from toInt.
        packet_structure.writeInt(value?.toString()?.toInt())
        return Unit
    }

    override fun readFrom(packet_structure: PacketReader) : Any{
        return packet_structure.readInt()
    }
}
