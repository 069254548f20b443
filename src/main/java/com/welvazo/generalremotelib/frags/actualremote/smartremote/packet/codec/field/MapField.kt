/*
 * A packet field that reads a number through a wrapped field and turns it into a name through the
 * lookup table; writing just passes through to the wrapped field.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class MapField(private val map: HashMap<Int, String>, private val fallbackField: PacketField?):
    PacketField() {
    override fun write(packet_structure: PacketReader): Any? {
        return if(fallbackField!=null) fallbackField.write(packet_structure) else false
    }

    override fun read(packet_structure: PacketReader): Any {
        if(fallbackField!=null){
            fallbackField.value = fallbackField.read(packet_structure)
            // The number must be an Int that is a key in the map; an unknown code throws on the
            // non-null assertion.
            return map[fallbackField.value as Int]!!
        }
        else return false
    }

}
