/*
 * Splits the two-byte message header flags into readable parts and maps message type names back to
 * header bytes. parseFlags turns the bytes into a bit string with hexToBits, slices out the
 * version, acknowledgement, fragment and type bits, and names the type with typeName. getTypeBytes
 * goes the other way for the types that have a byte pair listed. The class keeps no state between
 * calls.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import app.bytes.toHexaString

class MessageTypes {
    /**
     * Only the first 16 bits are read: bits 0-1 are the version, bit 2 is need_ack, bit 3 is
     * is_fragment and bits 4-15 are the type id. For hex text "2005" the bits are
     * 0010000000000101, which gives version 0, need_ack true, is_fragment false and type 0x005,
     * named StopActivity. Fewer than two bytes make the substring calls throw.
     */
    fun parseFlags(flagsBytes: ByteArray): Array<Pair<String, Any>> {
        val flagsBits = hexToBits(flagsBytes.toHexaString())
        val needsAck = (flagsBits[2] == '1')
        val isFragment = (flagsBits[3] == '1')
        val typeBits = flagsBits.substring(4..15)
        // The 12-bit id reaches up to 0xFFF, so ids in the 0xF00 range fit.
        val type = typeName(typeBits.toInt(2))
        val version = flagsBits.substring(0..1)
        // The version comes back as a decimal string, while the two flags stay Booleans.
        return arrayOf(
            "version" to version.toInt(2).toString(),
            "need_ack" to needsAck,
            "is_fragment" to isFragment,
            "type" to type
        )
    }

    /**
     * An id missing from the table comes back as its decimal string; for example 0x04 gives "4",
     * which matches no layout name in MessageSchemas.
     */
    fun typeName(i: Int): String {
        return mapOf(
            0x01 to "acknowledge",
            0x02 to "Group",
            0x03 to "local_join",
            0x05 to "StopActivity",
            0x19 to "AuxilaryStream",
            0x1A to "ActiveSurfaceChange",
            0x1B to "Navigate",
            0x1C to "json",
            0x1D to "Tunnel",
            0x1E to "console_status",
            0x1F to "TitleTextConfiguration",
            0x20 to "TitleTextInput",
            0x21 to "TitleTextSelection",
            0x22 to "MirroringRequest",
            0x23 to "TitleLaunch",
            0x26 to "start_channel_request",
            0x27 to "start_channel_response",
            0x28 to "StopChannel",
            0x29 to "System",
            0x2A to "disconnect",
            0x2E to "TitleTouch",
            0x2F to "Accelerometer",
            0x30 to "Gyrometer",
            0x31 to "Inclinometer",
            0x32 to "Compass",
            0x33 to "Orientation",
            0x36 to "PairedIdentityStateChanged",
            0x37 to "Unsnap",
            0x38 to "GameDvrRecord",
            0x39 to "power_off",
            0xF00 to "MediaControllerRemoved",
            0xF01 to "media_command",
            0xF02 to "media_command_result",
            0xF03 to "media_state",
            0xF0A to "gamepad",
            0xF2B to "SystemTextConfiguration",
            0xF2C to "SystemTextInput",
            0xF2E to "SystemTouch",
            0xF34 to "SystemTextAck",
            0xF35 to "SystemTextDone",
        )[i] ?: i.toString()
    }

    // named types map to their two header bytes; the others keep their id and name
    fun getTypeBytes(type: Any): Any {
        // The !! throws NullPointerException when the key is absent. A name such as "Group" is not
        // a key; only the Int 0x02 is, and looking that up returns the name string rather than
        // bytes. The result is therefore a ByteArray only for the string keys.
        return hashMapOf<Any, Any>(
            "acknowledge" to byteArrayOf(0x80.toByte(), 0x01),
            0x02 to "Group",
            "local_join" to byteArrayOf(0xA0.toByte(), 0x03),
            0x05 to "StopActivity",
            0x19 to "AuxilaryStream",
            0x1A to "ActiveSurfaceChange",
            0x1B to "Navigate",
            "json" to byteArrayOf(0xA0.toByte(), 0x1C),
            0x1D to "Tunnel",
            "console_status" to byteArrayOf(0xA0.toByte(), 0x1E),
            0x1F to "TitleTextConfiguration",
            0x20 to "TitleTextInput",
            0x21 to "TitleTextSelection",
            0x22 to "MirroringRequest",
            0x23 to "TitleLaunch",
            "start_channel_request" to byteArrayOf(0xA0.toByte(), 0x26),
            "start_channel_response" to byteArrayOf(0xA0.toByte(), 0x27),
            0x28 to "StopChannel",
            0x29 to "System",
            "disconnect" to byteArrayOf(0x80.toByte(), 0x2A),
            0x2E to "TitleTouch",
            0x2F to "Accelerometer",
            0x30 to "Gyrometer",
            0x31 to "Inclinometer",
            0x32 to "Compass",
            0x33 to "Orientation",
            0x36 to "PairedIdentityStateChanged",
            0x37 to "Unsnap",
            0x38 to "GameDvrRecord",
            "power_off" to byteArrayOf(0xA0.toByte(), 0x39),
            0xF00 to "MediaControllerRemoved",
            "media_command" to byteArrayOf(0xAF.toByte(), 0x01),
            "media_command_result" to byteArrayOf(0xAF.toByte(), 0x02),
            "media_state" to byteArrayOf(0xAF.toByte(), 0x03),
            "gamepad" to byteArrayOf(0x8F.toByte(), 0x0A),
            0xF2B to "SystemTextConfiguration",
            0xF2C to "SystemTextInput",
            0xF2E to "SystemTouch",
            0xF34 to "SystemTextAck",
            0xF35 to "SystemTextDone",
        )[type]!!
    }



    /**
     * Expands each hex digit into four bits, with either letter case, so "a0" gives 10100000. Any
     * other character appends the text null.
     */
    fun hexToBits(bytesStr: String): String {
        var ret = ""
        val map = hashMapOf(
            '0' to "0000",
            '1' to "0001",
            '2' to "0010",
            '3' to "0011",
            '4' to "0100",
            '5' to "0101",
            '6' to "0110",
            '7' to "0111",
            '8' to "1000",
            '9' to "1001",
            'a' to "1010",
            'b' to "1011",
            'c' to "1100",
            'd' to "1101",
            'e' to "1110",
            'f' to "1111",
            'A' to "1010",
            'B' to "1011",
            'C' to "1100",
            'D' to "1101",
            'E' to "1110",
            'F' to "1111"
        )
        for (t in bytesStr.indices) {
            ret += map[bytesStr[t]]
        }
        return ret
    }
}
