package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto

import app.bytes.hexa
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import javax.crypto.KeyAgreement

/**
 * The key exchange of the connect request: a new EC P-256 key pair, ECDH with the console's public
 * key, and SHA-512 over the salted shared secret. The 64 bytes that come out are the session
 * secret that SessionCrypto.setSecret splits into the AES, IV and MAC keys.
 */
class EcdhKeyExchange {
    /**
     * Each instance has its own key pair, so a session that keeps its secret has to keep this
     * public key too.
     */
    private val keyPair: KeyPair = KeyPairGenerator.getInstance("EC").run {
        initialize(ECGenParameterSpec("secp256r1"))
        generateKeyPair()
    }

    /** The public key as the connect request carries it: X then Y, 32 bytes each. */
    val publicKey: ByteArray
        get() {
            val point = (keyPair.public as ECPublicKey).w
            // 64 bytes in all, with no point-format prefix.
            return unsigned32(point.affineX) + unsigned32(point.affineY)
        }

    fun deriveSecret(consoleKey: PublicKey): ByteArray {
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(keyPair.private)
        agreement.doPhase(consoleKey, true)
        val shared = agreement.generateSecret()
        // The order is salt prefix, shared secret, salt suffix; SHA-512 gives 64 bytes.
        return MessageDigest.getInstance("SHA-512").digest(SALT_PREFIX.hexa() + shared + SALT_SUFFIX.hexa())
    }

    private fun unsigned32(value: BigInteger): ByteArray {
        // toByteArray may add a leading sign byte or give fewer than 32 bytes. This trims to 32
        // and left-pads with zeros, so 31 bytes get one 0x00 in front.
        val bytes = value.toByteArray().takeLast(32).toByteArray()
        return ByteArray(32 - bytes.size) + bytes
    }

    companion object {
        private const val SALT_PREFIX = "D637F1AAE2F0418C"
        private const val SALT_SUFFIX = "A8F81A574E228AB7"
    }
}
