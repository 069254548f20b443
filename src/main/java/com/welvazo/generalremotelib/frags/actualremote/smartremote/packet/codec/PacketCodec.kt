/*
 * Contract for packet formats: decode bytes into a field map, encode fields back to bytes, and set
 * named field values.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState

interface PacketCodec {
    fun decode(sessionDetails: SessionState?): HashMap<String, Any?>?
    fun encode(sessionDetails: SessionState?): ByteArray?
    fun setField(fieldName: String, fieldValue: Any)
}
