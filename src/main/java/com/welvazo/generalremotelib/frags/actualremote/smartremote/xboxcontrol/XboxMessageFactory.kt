package com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol

import app.bytes.hexa
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketParser
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto.BitPacker
import java.nio.ByteBuffer

class XboxMessageFactory {

    /**
     * Create first channel handshake.
     * Builds a message.start_channel_request with channel_request_id=0
     */
    fun createHandshake(xboxObj: SessionState): ByteArray? {
        // Fixed 16-byte service ID:
        val serviceId = arrayOf(
            0xFA, 0x20, 0xB8, 0xCA, 0x66,
            0xFB, 0x46, 0xE0, 0xAD, 0xB6,
            0x0B, 0x97, 0x8A, 0x59, 0xD3,
            0x5F
        )

        // Channel request id 0 pairs with this service id; the second handshake uses id 1.
        return createChannelRequest(xboxObj, 0, BitPacker.pack(serviceId))
    }

    /**
     * Create second channel handshake—similar but channel_request_id=1 and a different service ID.
     */
    fun createSecondHandshake(xboxObj: SessionState): ByteArray? {
        val serviceId = arrayOf(
            0x48, 0xA9, 0xCA, 0x24, 0xEB,
            0x6D, 0x4E, 0x12, 0x8C, 0x43,
            0xD5, 0x74, 0x69, 0xED, 0xD3,
            0xCD
        )

        return createChannelRequest(xboxObj, 1, BitPacker.pack(serviceId))
    }

    /**
     * Build a power-off message for the console.
     */
    fun createPowerOffMessage(xboxObj: SessionState): ByteArray? {
        // The counter is advanced before serialization so the packet carries the new value.
        xboxObj.nextCounter()
        val parser = PacketParser(null, "message.power_off")
        parser.setField("liveid", xboxObj.liveId!!)
        return parser.serialize(xboxObj)
    }

    /**
     * Builds a message.start_channel_request packet.
     *
     * @param channelRequestId  id of the requested channel
     * @param service           packed service ID
     */
    private fun createChannelRequest(
        xboxObj: SessionState,
        channelRequestId: Int,
        service: ByteArray
    ): ByteArray? {
        // Create a new message parser
        val parser = PacketParser(null, "message.start_channel_request")
        // Set the required fields for the channel request
        parser.setField("channel_request_id", channelRequestId)
        // Title and activity ids are always sent as zero.
        parser.setField("title_id", 0)
        parser.setField("service", service)
        parser.setField("activity_id", 0)

        xboxObj.nextCounter()

        // Serialize the packet
        return parser.serialize(xboxObj)
    }

    /**
     * Build a media command packet snippet.
     */
    fun createMediaCommand(xboxObj: SessionState, mediaChannelId: ByteArray, command: Int): ByteArray? {
        val parser = PacketParser(null, "message.media_command")
        // Zero-padded format to 16 hex chars
        val formatZero = "0000000000000000"
        // Takes the last 16 characters of zero padding plus the request id: a value of 5 gives
        // "0000000000000005". A value longer than 16 characters keeps only its last 16.
        val requestIdHex = "$formatZero${xboxObj.mediaRequestId}".slice(
            ("$formatZero${xboxObj.mediaRequestId}".length - 16) until "$formatZero${xboxObj.mediaRequestId}".length
        )
        parser.setField("request_id", requestIdHex.hexa())
        parser.setField("title_id", 0)
        parser.setField("command", command)

        // Increments after use, so each media command carries a distinct request id.
        xboxObj.mediaRequestId = xboxObj.mediaRequestId + 1
        parser.setChannel(mediaChannelId)

        xboxObj.nextCounter()
        return parser.serialize(xboxObj)
    }

    /**
     * Builds a pair of gamepad messages for input: a press and a release.
     *
     * Returns a Pair(pressMsg, releaseMsg)
     */
    fun createInputMessages(xboxObj: SessionState, inputChannelId: ByteArray, button: Int): Pair<ByteArray?, ByteArray?> {
        // 1) capture a timestamp; the release is stamped 100 ms later
        val ts = System.currentTimeMillis()
        // Press and release each advance the session counter, so one key uses two counter values.
        val press  = createGamepadMessage(xboxObj, button,    ts,       inputChannelId)
        // The release sends button value 0 and is stamped 100 ms after the press.
        val release= createGamepadMessage(xboxObj, 0x00,      ts + 100, inputChannelId)
        return Pair(press, release)
    }

    private fun createGamepadMessage(
        xboxObj: SessionState,
        buttons: Int,
        timestamp: Long,
        channelId: ByteArray
    ): ByteArray? {
        val parser = PacketParser(null, "message.gamepad")
        // Written big-endian as 8 bytes by ByteBuffer's default order.
        parser.setField("timestamp", longToBytes(timestamp))
        parser.setField("buttons",   buttons)
        parser.setChannel(channelId)

        // bump your packet counter before serializing
        xboxObj.nextCounter()

        return parser.serialize(xboxObj)
    }


    /**
     * Build a “wake the device” packet by simply posting your liveid.
     */
    fun createPowerOnMessage(liveid: String): ByteArray? {
        val parser = PacketParser(null, "simple.poweron")
        parser.setField("liveid", liveid)
        // Serialized without the session state, unlike every other message here, and the counter
        // is not advanced.
        return parser.serialize()
    }

    /**
     * Big-endian encoding: 1 becomes seven zero bytes followed by 0x01.
     */
    fun longToBytes(value: Long): ByteArray =
        ByteBuffer.allocate(Long.SIZE_BYTES)
            .putLong(value)
            .array()
}
