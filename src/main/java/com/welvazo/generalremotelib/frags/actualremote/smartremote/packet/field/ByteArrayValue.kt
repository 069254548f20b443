/*
 * Raw byte field: writeTo writes the whole stored array, and readFrom takes exactly count bytes,
 * which PacketFormats sets for each field, without storing them in value.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class ByteArrayValue(count: Int = 0, value: ByteArray?= null) : PacketField(value, count) {
    override fun writeTo(packet: PacketReader): Any? {
        return packet.writeBytes(value as ByteArray)
    }

    override fun readFrom(packet: PacketReader): Any {
        return packet.readBytes(count)
    }
}
