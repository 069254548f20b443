package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto

/**
 * Packs byte values written as Ints (0xFA and the like) into a ByteArray, one byte each.
 */
object BitPacker {
    /**
     * toByte keeps the low 8 bits: 0xFA becomes -6, and so does 0x1FA.
     */
    fun pack(values: Array<Int>): ByteArray = ByteArray(values.size) { values[it].toByte() }
}
