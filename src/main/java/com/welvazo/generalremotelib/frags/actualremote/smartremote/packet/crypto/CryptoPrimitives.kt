/*
 * Wraps the Java crypto API for AES in CBC mode without padding and for HMAC-SHA256. Any failure
 * becomes a null result.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoPrimitives {
    /**
     * With NoPadding the data must be a multiple of 16 bytes and the key 16, 24 or 32 bytes.
     * Otherwise the exception is printed and null returned.
     */
    fun decryptAes(key: ByteArray, ivs: ByteArray, data: ByteArray): ByteArray? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val secretKey = SecretKeySpec(key, "AES")
            val ivbuff = ByteArray(16)
            // The IV is copied into a zeroed 16-byte buffer: an 8-byte IV leaves bytes 8 to 15
            // zero, and a longer one is cut to 16.
            val ivi = if(ivs.size<=16) ivs.size else 16
            System.arraycopy(ivs, 0, ivbuff, 0, ivi)
            val ivSpec = IvParameterSpec(ivbuff)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            return cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Mirrors decryptAes with the same IV handling and the same null on failure.
     */
    fun encryptAes(key: ByteArray, ivs: ByteArray, data: ByteArray): ByteArray? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val secretKey = SecretKeySpec(key, "AES")
            val ivbuff = ByteArray(16)
            val ivi = if(ivs.size<=16) ivs.size else 16
            System.arraycopy(ivs, 0, ivbuff, 0, ivi)
            val ivSpec = IvParameterSpec(ivbuff)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
            return cipher.doFinal(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Returns the 32-byte tag, or null without printing if key setup fails.
     */
    fun hmacSha256(hashKey: ByteArray, data: ByteArray): ByteArray? {
        return try {
            val secretKeySpec = SecretKeySpec(hashKey, "HmacSHA256")
            val mac = Mac.getInstance(secretKeySpec.algorithm).apply {
                init(secretKeySpec)
            }
            return mac.doFinal(data)
        } catch (e: Exception) {
            return null
        }
    }
}
