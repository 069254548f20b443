/*
 * String field: read stores and returns the decoded string, while write returns null rather than
 * the reader, so ListValue goes on with the reader it already holds.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class StringValue(value: String = "") : PacketField(value) {
    override fun write(packet: PacketReader): Any? {
        packet.writeString(value as String)
        return null
    }

    override fun read(packet: PacketReader): Any {
        value = packet.readString()
        return value as String
    }
}
