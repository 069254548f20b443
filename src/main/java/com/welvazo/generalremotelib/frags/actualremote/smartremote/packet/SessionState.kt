/*
 * Holds the mutable state of one session: the channels, the request counters and the SessionCrypto
 * that keeps its keys. A state starts blank or from stored keys, and applyResponse overwrites the
 * live id, counter and keys from a SessionResponse.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.packet

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.crypto.SessionCrypto
import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.xbox.remote.session.SessionResponse

class SessionState {
    var sequence: Int = 0
    var inputChannel: ByteArray? = null
    var mediaChannel: ByteArray? = null

    var counter: Int = 1
        private set
    var keyExchange: SessionCrypto = SessionCrypto()
        private set

    var liveId: String? = ""
        private set

    var mediaRequestId: Int = 1


    constructor() {
        this.keyExchange = SessionCrypto()
    }

    constructor(secret: ByteArray, pubkey: ByteArray, liveId: String) {
        this.liveId = liveId
        this.keyExchange = SessionCrypto()
        this.setKeys(secret, pubkey)
    }

    /**
     * Post-increment: starting from 1, successive calls return 1, 2, 3 and so on.
     */
    fun nextCounter(): Int {
        return this.counter++
    }

    /**
     * The secret and pubkey are stored on keyExchange, not in this class's fields.
     */
    fun setKeys(secret: ByteArray, pubkey: ByteArray) {
        this.keyExchange.setSecret(secret)
        this.keyExchange.publicKey = pubkey
    }

    fun applyResponse(res: SessionResponse) {
        this.liveId = res.liveId
        // The counter restarts from the response's value, so later nextCounter calls continue from
        // it.
        this.counter = res.counter
        this.setKeys(res.secret, res.pubkey)
    }
}
