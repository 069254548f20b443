/*
 * Encodes a list of maps as an int count followed by each element's fields, in the order
 * MessageSchemas gives for structure, and decodes that layout back into a list of maps, which read
 * also stores as value.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class ListValue(private var structure: String, list: ArrayList<HashMap<String, Any?>>?) : PacketField(list) {
    override fun write(packet: PacketReader): Any  {
        var localPacket = packet
        var list = value as ArrayList<*>

        val length  = list.size
        packet.writeInt(length)

        val fields = MessageSchemas.schemaFor(structure)

        for ((index, _) in list.withIndex()) {
            for (field  in fields) {
                // The schema's field objects are reused for every element, so each element's entry
                // (null if its key is absent) overwrites value before writing; a write that
                // returns no PacketReader keeps the current one.
                field.second.value = (list[index]  as HashMap<*, *>)[field.first]
                localPacket = field.second.write(localPacket) as? PacketReader ?: localPacket
            }
        }

        return localPacket
    }

    override fun read(packet: PacketReader): Any {
        val length = packet.readInt()

        val list = ArrayList<HashMap<String, Any?>>()
        for (i in 0..<length) {
            val fields = MessageSchemas.schemaFor(structure)

            val item: HashMap<String, Any?> = hashMapOf()
            for (field in fields) {
                item[field.first] = field.second.read(packet)
            }

            list.add(item)
        }

        value = list
        return value as ArrayList<*>
    }
}
