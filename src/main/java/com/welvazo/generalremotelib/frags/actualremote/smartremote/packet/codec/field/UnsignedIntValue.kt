/*
 * Integer field sent as a full int through writeInt and readInt, unlike IntValue's short; write
 * returns the reader and read stores the int it returns.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class UnsignedIntValue(value: Int) : PacketField(value) {
    override fun write(packet: PacketReader): Any? {
        packet.writeInt(value?.toString()?.toInt())
        return packet
    }

    override fun read(packet: PacketReader): Any {
        value = packet.readInt()
        return value as Int
    }
}
