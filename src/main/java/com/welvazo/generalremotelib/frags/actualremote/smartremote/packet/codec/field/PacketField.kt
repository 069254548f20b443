/*
 * Base for the field codecs, holding a mutable value and an optional length; subclasses override
 * write and read, whose base versions return an empty string.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

open class PacketField(var value: Any? = null, val length: Int? = null) {
    open fun write(packet_structure: PacketReader): Any? {
        Exception("error must override")
        return ""
    }

    open fun read(packet_structure: PacketReader): Any {
        Exception("error must override")
        return ""
    }
}
