package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import app.bytes.hexa
import java.io.ByteArrayOutputStream

/**
 * DMAP (tagged) encoding: each field is its four-letter tag, its length as a 4-byte big-endian
 * number, then its data. A field with children holds their encodings; otherwise the value is sent
 * as UTF-8 text, or as the bytes it spells when hex is set.
 */
object DmapEncoder {
    class DmapField(val tag: String, val value: String?, val hex: Boolean, val children: ArrayList<DmapField?>?)

    fun encode(field: DmapField): ByteArray? {
        val data = ByteArrayOutputStream()
        /**
         * Children win over a value; with neither, the field has length 0.
         */
        if (field.children != null) {
            for (child in field.children) {
                // Null children are skipped.
                if (child != null) data.write(encode(child)!!)
            }
        } else if (field.value != null) {
            data.write(if (field.hex) field.value.hexa() else field.value.toByteArray(Charsets.UTF_8))
        }
        val out = ByteArrayOutputStream()
        /**
         * The tag is written as is; its four-letter length is not checked.
         */
        out.write(field.tag.toByteArray(Charsets.US_ASCII))
        val size = data.size()
        /**
         * A 300-byte field writes 00 00 01 2C.
         */
        out.write(byteArrayOf((size shr 24).toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte()))
        data.writeTo(out)
        return out.toByteArray()
    }
}
