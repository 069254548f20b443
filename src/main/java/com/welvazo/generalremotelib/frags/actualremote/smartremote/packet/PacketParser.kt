/*
 * Builds the packet codec either for a received buffer, identified by its first two bytes, or for
 * a name given when composing a packet. The init block maps the hex tag to a type name, or
 * otherwise uses the origin string itself as the name. createPacket then turns that name into a
 * SimplePacketCodec or a SmartRemotePacket. The other methods delegate to that codec and do
 * nothing or return null when no codec was built.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet

import app.bytes.slicee
import app.bytes.toHexaString
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.PacketCodec
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field.SmartRemotePacket
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field.SimplePacketCodec

class PacketParser(bs: ByteArray? = null, originId: String? = null) {
    var packet: PacketCodec? = null
        private set

    init {
        // the packet's first two bytes take precedence over the given id
        val origin = if (bs != null) bs.slicee(0, 2).toHexaString() else originId!!;

        val packetType = this.resolveType(origin);

        this.packet = if (packetType != null)
            // Example: originId "simple.poweron" has no tag match, so createPacket receives it
            // whole and builds SimplePacketCodec("poweron", null).
            this.createPacket(packetType, bs) else this.createPacket(origin);
    }

    fun toMap(state: SessionState?): HashMap<String, Any?>? {
        return this.packet?.decode(state)
    }

    fun setField(key: String, value: Any) {
        this.packet?.setField(key, value)
    }

    fun serialize(state: SessionState? = null): ByteArray? {
        return this.packet?.encode(state)
    }

    fun setChannel(channel: ByteArray) {
        val packet = this.packet

        if (packet is SmartRemotePacket)
            packet.setChannel(channel)

    }

    private fun resolveType(type: String): String? {
        var map = mapOf(
                "D00D" to "message",
                "CC00" to "simple.connect_request",
                "CC01" to "simple.connect_response",
                "DD00" to "simple.discovery_request",
                "DD01" to "simple.discovery_response",
                "DD02" to "simple.poweron"
        )

        return map[type];
    }

    private fun createPacket(name: String, buffer: ByteArray? = null): PacketCodec? {
        // A "0000" tag yields no packet instead of throwing.
        if (name == "0000") {
            return null;
        }

        if (name.startsWith("simple")) {
            // drop the "simple." prefix
            return SimplePacketCodec(name.substring(7 until name.length), buffer);
        }

        if (name.startsWith("message")) {
            // For "message.abc" the origin is "abc"; a plain "message" gives an empty origin.
            val origin = if (name.length >= 9) name.substring(8 until name.length) else "";
            return SmartRemotePacket(origin, buffer);
        }

        throw Exception("[packet/osPacker.js] Packet format not found!");
    }
}
