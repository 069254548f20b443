/*
 * Splits the session secret into AES key, IV and MAC key. Encrypt, decrypt-and-unpad and HMAC
 * calls fall back to those parts when no key is given.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto

class SessionCrypto {
    private val cipher = CryptoPrimitives()
    var secret: ByteArray? = null
        private set
    var aesKey: ByteArray? = null
        private set
    var iv: ByteArray? = null
        private set
    private var macKey: ByteArray? = null

    var publicKey : ByteArray? = null
    /**
     * The secret must be at least 32 bytes: bytes 0–15 become the AES key, 16–31 the IV, and the
     * rest the MAC key. Call this before any method that relies on the defaults.
     */
    fun setSecret(secret: ByteArray) {
        this.secret = secret
        this.aesKey = secret.sliceArray(0 until 16)
        this.iv = secret.sliceArray(16 until 32)
        this.macKey = secret.sliceArray(32 until secret.size)
    }

    // The last byte holds the padding length; strip it when it is 1..15 and every pad byte holds it
    private fun unpad(data: ByteArray): ByteArray {
        val padLen = data.last()
        // Throws on empty data. A final byte of 16, or pad bytes that disagree, leave the data
        // unchanged.
        return if (padLen in 1..15 && data.takeLast(padLen.toInt()).all { it == padLen }) data.sliceArray(0 until data.size - padLen) else data
    }

    // HMAC-SHA256 of the data with the MAC key
    fun encryptWithMacKey(data: ByteArray): ByteArray {
        return cipher.hmacSha256(macKey!!, data)!!
    }

    /**
     * A missing IV becomes 16 zero bytes, and a null crypto result throws on the assertion.
     */
    fun encryptPayload(data: ByteArray, key: ByteArray? = null, iv: ByteArray? = null): ByteArray {
        val realIv = iv ?: ByteArray(16)
        val realKey = key ?: aesKey!!
        return cipher.encryptAes(realKey, realIv, data)!!
    }

    fun decryptPayload(data: ByteArray, iv: ByteArray? = null, key: ByteArray? = null): ByteArray {
        val realKey = key ?: aesKey!!
        val realIv = iv ?: ByteArray(16)
        val decrypted = cipher.decryptAes(realKey, realIv, data)!!
        return unpad(decrypted)
    }
}
