/*
 * Builds and parses packets made of a fixed header, an AES-CBC payload and a trailing 32-byte
 * HMAC-SHA256 tag. Decoding checks the tag, decrypts the payload and reads its fields using the
 * schema named in the flags. Encoding writes the schema's fields, pads, encrypts and signs. The
 * schema, name and channel found by decoding are kept for later setField and encode calls.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field

import app.bytes.slicee
import app.bytes.toHexaString
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.PacketCodec
import java.security.MessageDigest

class SmartRemotePacket(private var name: String="", private val rawData: ByteArray?=null): PacketCodec {
    private var channel: ByteArray = byteArrayOf(0,0,0,0,0,0,0,0)
    private val nameCodec = MessageTypes()
    /**
     * Null when built without a name, so encode and setField throw until decode has run.
     */
    var fieldSpecs: Array<Pair<String, PacketField>>? = null
        private set
    init {
            if(name!="") fieldSpecs = MessageSchemas.schemaFor(name)
    }

    override fun decode(sessionDetails: SessionState?): HashMap<String, Any?>? {
        // rawData must be non-null. The header is 26 bytes: 2 type, 2 length, three 4-byte ids and
        // 2 flags, then 8 channel.
        val packet = PacketReader(rawData!!)
        val rawPacket = hashMapOf<String, Any?>(
            "type" to packet.readBytes(2).toHexaString(),
            "payload_length" to packet.readShort(),
            "sequence_number" to packet.readInt(),
            "target_participant_id" to packet.readInt(),
            "source_participant_id" to packet.readInt(),
            "flags" to nameCodec.parseFlags(packet.readBytes(2)),
            "channel_id" to packet.readBytes(8),
            "protected_payload" to packet.readBytes()
        )
        setChannel(rawPacket["channel_id"] as ByteArray)
        val packetType = (rawPacket["flags"] as Array<Pair<String, *>>).getValue("type") as String
        rawPacket["name"] = packetType
        name = packetType
        val encrypted = rawPacket["protected_payload"] as ByteArray
        // The last 32 bytes are the signature
        val protectedPayload = encrypted.slicee(0,-32)
        rawPacket["protected_payload"] = protectedPayload
        rawPacket["signature"] = encrypted.slicee(-32)
        if(rawPacket["protected_payload"]!=null) {
            val keyExchange = sessionDetails!!.keyExchange
            // The signature is the HMAC of the header and the encrypted payload
            val expectedSignature = keyExchange.encryptWithMacKey(rawData.slicee(0, -32))
            // A mismatch rejects the whole packet with null before anything is decrypted.
            if(!MessageDigest.isEqual(expectedSignature, rawPacket["signature"] as ByteArray)) return null
            // The payload IV is the first header block encrypted with the session IV as key
            val tempIvPayload = keyExchange.encryptPayload(rawData.slicee(0, 16), keyExchange.iv)
            // decryptPayload takes the IV before the key, the reverse of encryptPayload; the key
            // defaults to the session AES key.
            val decryptedPayload = keyExchange.decryptPayload(protectedPayload, tempIvPayload)
            val decryptedPayloadReader = PacketReader(decryptedPayload)
            rawPacket["decrypted_payload"] = decryptedPayload
            val packetType = rawPacket["name"] as String
            fieldSpecs = MessageSchemas.schemaFor(packetType)
            val schema = MessageSchemas.schemaFor(packetType)
            val decodedPayload = hashMapOf<String, Any?>()
            for(field in schema){
                // A negative reader offset stops decoding with null rather than returning a
                // partial map.
                if(decryptedPayloadReader.offset<0) return null
                decodedPayload[field.first] = field.second.read(decryptedPayloadReader)
            }
            rawPacket["protected_payload"] = decodedPayload
        }
        return rawPacket
    }
    override fun encode(sessionDetails: SessionState?): ByteArray? {
        val payloadPacket = PacketReader(byteArrayOf())
        for(field in fieldSpecs!!){
            field.second.write(payloadPacket)
        }
        val payload = payloadPacket.buffer
        val packet = PacketReader(byteArrayOf())
        packet.writeBytes(byteArrayOf(0xD0.toByte(),0x0D)) //type
        packet.writeShort(payload.size) //length
        // The counter fills the sequence number, the session sequence fills the source id, and the
        // target id is always zero; the length above is the size before padding.
        packet.writeInt(sessionDetails!!.counter) //seq
        packet.writeInt(0) //tpid
        packet.writeInt(sessionDetails.sequence) //spid
        packet.writeBytes(nameCodec.getTypeBytes(name) as ByteArray) //flags/packettype
        packet.writeBytes(channel)
        // Pad the payload up to the AES block size
        val rem = payload.size % 16
        if(rem!=0){
            val diff = 16-rem
            for(i in rem+1..16){
                payloadPacket.writeByte(diff)
            }
        }
        val keyExchange = sessionDetails.keyExchange
        val tempEncIvPayload = keyExchange.encryptPayload(packet.buffer.slicee(0,16), keyExchange.iv)
        val encryptedPayload = keyExchange.encryptPayload(payloadPacket.buffer,keyExchange.aesKey, tempEncIvPayload)
        val payloadToSign = packet.buffer + encryptedPayload
        val signature = keyExchange.encryptWithMacKey(payloadToSign)
        // This is header plus ciphertext plus the tag over both, the layout decode expects.
        return payloadToSign + signature
    }

    override fun setField(key: String, value: Any) {
        // Throws if fieldSpecs is null or no field has this name; the value is written at the next
        // encode.
        val field = fieldSpecs!!.findField(key)
        field!!.second.value = value
    }
    fun setChannel(channel: ByteArray){
        this.channel = channel
    }
    /**
     * Linear search; with duplicate names the first one wins.
     */
    private fun Array<Pair<String, PacketField>>.findField(fieldName: String): Pair<String, PacketField>?{
        for(field in this){
            if(fieldName==field.first) return field
        }
        return null
    }
}
