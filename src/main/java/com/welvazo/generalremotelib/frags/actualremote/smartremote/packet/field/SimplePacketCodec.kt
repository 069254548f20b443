/*
 * Encodes and decodes one packet of a named PacketFormats layout and keeps that layout's field
 * objects as mutable state shared by setField, decode and encode. Decode reads a fixed header and
 * then each field in table order; when a protected payload is present it checks a MAC at the end
 * and decrypts the inner fields with the session's key exchange. Encode writes the fields in the
 * same order, turns protected_payload into a padded, encrypted block, and adds a header chosen by
 * format; for connect_request it also appends a MAC.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.field

import app.bytes.hexa
import app.bytes.slicee
import app.bytes.toHexaString
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketReader
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.PacketCodec
import java.security.MessageDigest

class SimplePacketCodec(packetFormat: String, private var payload: ByteArray?)
    : PacketCodec
{
    // Starts as the constructor's format; decode switches it to poweron for type DD02, which
    // changes both the _protected lookup and the header that encode builds.
    private var format: String = packetFormat

    // Set once from the constructor, so a later change to format never changes which outer fields
    // are read or written.
    private var fields = PacketFormats.registry.fieldsFor(packetFormat)

    // A Pair sets value and, when its second part is non-null, the field's count; any other value
    // replaces value only. An unknown key throws from findField's !!.
    override fun setField(key: String, value: Any) {
        val field = findField(fields, key)!!

        if (value is Pair<*,*>) {
            field.second.value = value.first
            if (value.second != null) { field.second.count = value.second as Int}
        } else {
            field.second.value = value
        }
    }


    override fun decode(sessionState: SessionState?) : HashMap<String, Any?>? {
        val packet = PacketReader(payload!!)

        val decoded: HashMap<String, Any?> = hashMapOf(
            "type" to packet.readBytes(2).toHexaString(),
            "payload_length" to packet.readShort(),
            "version" to packet.readShort(),
        )

        // A version other than 0 or 2 means the short just read was the protected payload length,
        // so it is moved there and the real version is read next.
        var candidate = decoded["version"]
        if (candidate != 0 && candidate != 2) {
            candidate = decoded["version"]!!
            decoded["protected_payload_length"] = candidate
            decoded["version"] = packet.readShort()
        }

        for (field in fields) {
            decoded[field.first] = field.second.readFrom(packet)
            // Each decoded value is written back along with its count, so encode can rebuild what
            // was decoded; a null read throws at !!.
            setField(field.first, decoded[field.first]!!to(field.second.count))
        }

        candidate = decoded["type"]
        if ((candidate as? String) == "DD02") format = "poweron"


        if (decoded["protected_payload"] is ByteArray) {
            var bytes = decoded["protected_payload"] as ByteArray
            decoded["protected_payload"] = bytes.slicee(0 , -32)
            bytes = decoded["protected_payload"] as ByteArray
            decoded["signature"] = payload!!.slicee(-32)

            val signature = decoded["signature"] as ByteArray
            // The MAC check needs a non-null sessionState, and a mismatch makes decode return null
            // instead of throwing.
            val expectedSignature = sessionState!!.keyExchange.encryptWithMacKey(payload!!.slicee(0, -32))
            if (!MessageDigest.isEqual(expectedSignature, signature)) {
                return null
            }

            val decrypted = sessionState.keyExchange.decryptPayload(decoded["protected_payload"] as ByteArray ,
                iv = (decoded["iv"] as ByteArray))


            // The decrypted output still holds its padding, so it is cut to
            // protected_payload_length, which only the header branch above sets.
            val trimmedDecrypted = decrypted.slicee(0, decoded["protected_payload_length"].toString().toInt())



            val protectedPacket = PacketReader(trimmedDecrypted)
            val protectedFields = PacketFormats.registry.fieldsFor((format + "_protected"))
            decoded["protected_payload"] = HashMap<String, Any?>()
            var protectedField = decoded["protected_payload"]
            var hash = protectedField as? HashMap<String, Any?>

            for (field in protectedFields) {
                hash!![field.first] = field.second.readFrom(protectedPacket)
                setField("protected_payload", decoded["protected_payload"]!!)
            }

            decoded["protected_payload"] = hash!!
        }

        return decoded
    }


    override fun encode(sessionState: SessionState?): ByteArray? {
        val packet = PacketReader(ByteArray(0))
        var protectedVals = 0
        var encrypted =0


        fields.forEach { field ->

            if (field.first == "protected_payload") {
                val protected = PacketReader(ByteArray(0))

                for (field in PacketFormats.registry.fieldsFor((format + "_protected"))) {
                    // Inner values come from the map stored as protected_payload's value; a key
                    // missing from that map leaves the table's starting value.
                    val otherField = findField(fields, "protected_payload")
                    if(otherField != null) {
                        (otherField.second.value as? Map<*, *>)?.get(field.first)?.let { field.second.value = it }
                    }

                    field.second.writeTo(protected)
                }

                // protectedVals keeps the unpadded length for the header, and encrypted keeps the
                // padded length.
                protectedVals = protected.buffer.size

                // Pad the protected payload up to a multiple of 16 bytes
                val errorCorrection = (protectedVals %16)
                // Example: 20 bytes leave a remainder of 4, so cVal is 12 and the loop from 5 to
                // 16 writes twelve bytes of value 12, giving 32; an exact multiple of 16 gets no
                // padding.
                if (errorCorrection > 0) {
                    val cVal = 16 - errorCorrection;
                    for(i  in errorCorrection + 1..16) {
                        protected.writeByte(cVal)
                    }
                }


                encrypted = protected.buffer.size

                // With no session the encrypted block is left out of the packet, though
                // protectedVals and encrypted are still set.
                if(sessionState != null) {
                    val pField = findField(fields, "iv")
                    val localVal = pField?.second
                    val byteVal = localVal?.value as? ByteArray
                    packet.writeBytes(sessionState.keyExchange.encryptPayload(protected.buffer, iv = byteVal))
                }

            } else {
                field.second.writeTo(packet)
            }


        }


        val bytes :ByteArray
        // poweron and the discovery formats get a plain header, connect_request gets the
        // protected-length header plus a MAC, and any other format returns only the field bytes.
        if (format == "poweron") {
            bytes = buildPacket("DD02".hexa(), packet.buffer)
        } else if (format == "discovery_request") {
            bytes = buildPacket("DD00".hexa() , packet.buffer, byteArrayOf(0,0))
        } else if (format == "discovery_response") {
            bytes = buildPacket("DD01".hexa() , packet.buffer, ByteArray(0), "02")
        } else if (format =="connect_request") {
            val preAuthBytes = buildPacket("CC00".hexa(), packet.buffer, byteArrayOf(0,2), null, protectedVals, encrypted)
            // Needs sessionState; the MAC of the whole header-plus-body is appended after it.
            val authedBytes = sessionState!!.keyExchange.encryptWithMacKey( preAuthBytes )
            bytes = preAuthBytes + authedBytes

        } else {
            bytes = packet.buffer
        }
        return bytes
    }

    // Builds the type, a short length and then either the protected length plus versionByte or two
    // version bytes; versionByte is used only in the protected form.
    fun buildPacket(type: ByteArray, payload: ByteArray, versionByte: ByteArray = ByteArray(0),
                    versionHex: String? = null, protectedLength: Int? = null,
                    encryptedLength: Int? = 0): ByteArray {



        if (protectedLength != null) {
            val length = payload.size
            val lengthWriter = PacketReader(ByteArray(0))
            // The length excludes the encrypted block: a 100-byte payload with 48 encrypted bytes
            // records 52.
            lengthWriter.writeShort(length - encryptedLength!!)
            val lengthBytes = lengthWriter.buffer


            val protectedLengthWriter = PacketReader(ByteArray(0))
            protectedLengthWriter.writeShort(protectedLength)
            val protectedLengthBytes = protectedLengthWriter.buffer
            return type + lengthBytes + protectedLengthBytes + versionByte + payload

        } else {
            val lengthWriter = PacketReader(ByteArray(0))
            lengthWriter.writeShort(payload.size)
            val lengthBytes = lengthWriter.buffer
            // versionHex "02" gives 00 02, and null gives 00 00.
            val versionBytes = if (versionHex == null) byteArrayOf(0,0) else  byteArrayOf(0) + versionHex.hexa()


            return type + lengthBytes + versionBytes + payload
        }

    }

    private fun findField(fields: Array<Pair<String, PacketField>>, name: String?): Pair<String, PacketField>? {
        return fields.firstOrNull { it.first == name }
    }
}
