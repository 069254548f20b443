/*
 * Moves a string through PacketReader: writeString when writing, readString when reading.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class StringField(value: String="") : PacketField(value){
    override fun writeTo(packet_structure: PacketReader): Any? {
        // The cast throws if value was reset to null or a non-String.
        packet_structure.writeString(value as String)
        return Unit
    }

    override fun readFrom(packet_structure: PacketReader) : Any{
        return packet_structure.readString()
    }
}
