/*
 * Holds the packet layouts: each packet name maps to its ordered named fields, and
 * SimplePacketCodec reads and writes them in exactly this order. Names ending in _protected give
 * the inner fields of the encrypted payload and are looked up by adding that suffix to the outer
 * name. The number passed to ByteArrayValue is the byte count its readFrom takes, so the ones
 * built with 0 read nothing unless a count is set later.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

object  PacketFormats {
    val registry = FormatRegistry()

    class FormatRegistry {
        // Builds a new map, and so new field objects, on every call, so each caller gets its own
        // mutable fields with the table's starting values; an unknown name throws from the !!
        // lookup.
        fun fieldsFor(status: String): Array<Pair<String, PacketField>>
        {return mapOf<String, Array<Pair<String, PacketField>>>(
            "poweron" to arrayOf(
                "liveid" to StringField()
            ),
            "discovery_request" to arrayOf(
                "flags" to CountField(0),
                "client_type" to IntField(3),
                "min_version" to IntField(0),
                "max_version" to IntField(2),
            ),
            "discovery_response" to arrayOf(
                "flags" to CountField(0),
                "client_type" to IntField(0),
                "name" to StringField(),
                "uuid" to StringField(),
                "last_error" to CountField(0),
                "certificate_length" to IntField(0),
                "certificate" to ByteArrayValue(0),
            ),
            "connect_request" to arrayOf(
                "uuid" to ByteArrayValue(16),
                "public_key_type" to IntField(0),
                "public_key" to ByteArrayValue(64),
                "iv" to ByteArrayValue(16),
                "protected_payload" to ByteArrayValue(0),
            ),
            "connect_request_protected" to arrayOf(
                "userhash" to StringField(""),
                "jwt" to StringField(""),
                "connect_request_num" to CountField(0),
                "connect_request_group_start" to CountField(0),
                "connect_request_group_end" to CountField(1),
            ),
            "connect_response" to arrayOf(
                "iv" to ByteArrayValue(16),
                "protected_payload" to ByteArrayValue(0),
            ),
            "connect_response_protected" to arrayOf(
                "connect_result" to IntField(1),
                "pairing_state" to IntField(2),
                "participant_id" to CountField(0),
            ),
        )[status]!!}
    }
}
