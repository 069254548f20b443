/*
 * Integer field sent as a short: write passes the value, converted through its string form, to
 * writeShort and returns the same reader, and read stores the short and returns it as an Int.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class IntValue(value: Int) : PacketField(value) {
    override fun write(packet: PacketReader): Any? {
        packet.writeShort(value?.toString()?.toInt())
        return packet
    }

    override fun read(packet: PacketReader): Any {
        value = packet.readShort()
        return value.toString().toInt()
    }
}
