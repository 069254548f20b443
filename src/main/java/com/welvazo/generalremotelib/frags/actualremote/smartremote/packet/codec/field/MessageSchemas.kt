/*
 * Holds the field layouts of the message payloads, each an ordered array of name and field-codec
 * pairs keyed by message name. The array order is the order in which fields are written and read.
 * Names starting with an underscore are item layouts that ListField looks up for repeated groups.
 * Entries carry default values, such as the local_join screen and version numbers, which are sent
 * unless a caller sets the field's value first.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto.BitPacker

/**
 * Only the companion's schemaFor is used, and the class holds no state.
 */
class MessageSchemas {
    companion object {
        /**
         * Builds every lookup table and field object anew on each call, so a caller may set values
         * on the returned fields without affecting other messages. An unknown name returns an
         * empty array, so ListField then reads or writes no fields for each item.
         */
        fun schemaFor(status: String): Array<Pair<String, PacketField>> {
            // Number-to-label tables handed to MapField, together with an IntValue, for the
            // media_state fields media_type, sound_level and playback_status.
            val mediaTypes = hashMapOf(
                0x00 to "No Media",
                0x01 to "Music",
                0x02 to "Video",
                0x03 to "Image",
                0x04 to "Conversation",
                0x05 to "Game"
            )
            val soundLevels = hashMapOf(
                0x00 to "Muted",
                0x01 to "",
                0x02 to "Full"
            )
            val playbackStatuses = hashMapOf(
                0x00 to "Closed",
                0x01 to "Changing",
                0x02 to "Stopped",
                0x03 to "Playing",
                0x04 to "Paused"
            )
            // Nested layouts link by name. console_status's apps reads _active_apps items and
            // media_state's metadata reads _media_state_list items through ListField. acknowledge
            // refers to _acknowledge_list through ListValue. Renaming a key breaks every field
            // that names it, because the lookup quietly falls back to an empty layout.
            return hashMapOf<String, Array<Pair<String, PacketField>>>(
                "console_status" to arrayOf(
                    "live_tv_provider" to UnsignedIntValue(0),
                    "major_version" to UnsignedIntValue(0),
                    "minor_version" to UnsignedIntValue(0),
                    "build_number" to UnsignedIntValue(0),
                    "locale" to StringValue(""),
                    "apps" to ListField("_active_apps")
                ),
                "_active_apps" to arrayOf(
                    "title_id" to UnsignedIntValue(0),
                    "flags" to BytesField(2),
                    "product_id" to BytesField(16),
                    "sandbox_id" to BytesField(16),
                    "aum_id" to StringValue()
                ),
                "power_off" to arrayOf(
                    "liveid" to StringValue()
                ),
                "acknowledge" to arrayOf(
                    "low_watermark" to UnsignedIntValue(0),
                    "processed_list" to ListValue("_acknowledge_list", arrayListOf()),
                    "rejected_list" to ListValue("_acknowledge_list", arrayListOf())
                ),
                "_acknowledge_list" to arrayOf(
                    "" to UnsignedIntValue(0)
                ),
                "start_channel_request" to arrayOf(
                    "channel_request_id" to UnsignedIntValue(0),
                    "title_id" to UnsignedIntValue(0),
                    "service" to BytesField(16),
                    "activity_id" to UnsignedIntValue(0)
                ),
                "start_channel_response" to arrayOf(
                    "channel_request_id" to UnsignedIntValue(0),
                    "target_channel_id" to BytesField(8),
                    "result" to UnsignedIntValue(0)
                ),
                "gamepad" to arrayOf(
                    "timestamp" to BytesField(8),
                    "buttons" to IntValue(0),
                    "left_trigger" to UnsignedIntValue(0),
                    "right_trigger" to UnsignedIntValue(0),
                    "left_thumbstick_x" to UnsignedIntValue(0),
                    "left_thumbstick_y" to UnsignedIntValue(0),
                    "right_thumbstick_x" to UnsignedIntValue(0),
                    "right_thumbstick_y" to UnsignedIntValue(0)
                ),
                "media_state" to arrayOf(
                    "title_id" to UnsignedIntValue(0),
                    "aum_id" to StringValue(),
                    "asset_id" to StringValue(),
                    "media_type" to MapField(mediaTypes, IntValue(0)),
                    "sound_level" to MapField(soundLevels, IntValue(0)),
                    "enabled_commands" to UnsignedIntValue(0),
                    "playback_status" to MapField(playbackStatuses, IntValue(0)),
                    "rate" to UnsignedIntValue(0),
                    "position" to BytesField(8),
                    "media_start" to BytesField(8),
                    "media_end" to BytesField(8),
                    "min_seek" to BytesField(8),
                    "max_seek" to BytesField(8),
                    "metadata" to ListField("_media_state_list", arrayListOf())
                ),
                "_media_state_list" to arrayOf(
                    "name" to StringValue(),
                    "value" to StringValue()
                ),
                "media_command" to arrayOf(
                    "request_id" to BytesField(8),
                    "title_id" to UnsignedIntValue(0),
                    "command" to UnsignedIntValue(0)
                ),
                "local_join" to arrayOf(
                    "client_type" to IntValue(0x03),
                    "native_width" to IntValue(1080),
                    "native_height" to IntValue(1920),
                    "dpi_x" to IntValue(96),
                    "dpi_y" to IntValue(96),
                    "device_capabilities" to BytesField(8, BitPacker.pack(arrayOf(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF))),
                    "client_version" to UnsignedIntValue(0x0F),
                    "os_major_version" to UnsignedIntValue(0x06),
                    "os_minor_version" to UnsignedIntValue(0x02),
                    "display_name" to StringValue("Xbox-Smartglass-Node")
                ),
                "json" to arrayOf(
                    "json" to StringValue("[]")
                ),
                "disconnect" to arrayOf(
                    "reason" to UnsignedIntValue(0x01),
                    "error_code" to UnsignedIntValue(0)
                )
            )[status] ?: arrayOf()
        }
    }
}
