/*
 * Encodes and decodes a repeated group: a short item count, then each item's fields in the order
 * of a named MessageSchemas layout. Items are HashMaps keyed by field name, and each field's value
 * is taken from them before it writes.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader

class ListField(private val structure: String, value: ArrayList<HashMap<String, Any>>? = null) : PacketField(value) {
    override fun write(packet_structure: PacketReader): Any {
        if (value == null) {
            // A null value is treated as an empty list, so only the count 0 is written.
            value = arrayListOf<Any>()
        }
        if (value is ArrayList<*>) {
            val v = (value as ArrayList<*>)
            // item count first, then every item's fields in schema order
            packet_structure.writeShort(v.size)
            val schema = MessageSchemas.schemaFor(structure)
            var ret: PacketReader = PacketReader(ByteArray(0))
            for (h in v.iterator()) {
                for (field in schema) {
                    if (h is java.util.HashMap<*, *>) {
                        val item = h as HashMap<String, Any>

                        // The same field objects serve every item, so each item overwrites their
                        // value before writing; a key missing from the item gives null.
                        field.second.value = item[field.first]
                        ret = field.second.write(packet_structure) as? PacketReader ?: packet_structure
                    }
                }
            }
            // This is the last PacketReader a field write gave back. With no items or an empty
            // layout it stays the empty reader made above.
            return ret
        } else {
            Exception("vesper! should not reach here!!")
            return "vesper"
        }
    }

    override fun read(packet_structure: PacketReader): Any {
        val len = packet_structure.readShort()
        val itemList = arrayListOf<HashMap<String, Any?>>()
        for (i in 0 until len) {
            // Fetched for each item so every item is read into fresh field objects.
            val schema = MessageSchemas.schemaFor(structure)
            val item = hashMapOf<String, Any?>()
            for (field in schema) {
                item[field.first] = field.second.read(packet_structure)
            }
            itemList.add(item)
        }
        value = itemList
        return value as ArrayList<*>
    }
}
