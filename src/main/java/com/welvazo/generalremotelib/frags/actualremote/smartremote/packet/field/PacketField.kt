package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

/**
 * Base for packet fields; value holds the field's data and count is optional. Subclasses pick the
 * wire encoding by overriding readFrom and writeTo.
 */
open class PacketField(
    var value: Any? = null,
    var count: Int? = null
){
    // Subclasses override this; the base only builds an unused exception
    open fun readFrom(packet_structure: PacketReader): Any {
        Exception("error must override")
        return ""
    }

    // Subclasses override this; the base only builds an unused exception
    open fun writeTo(packet_structure: PacketReader): Any? {
        Exception("error must override")
        return ""
    }
}
