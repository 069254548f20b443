package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.xbox.remote.session

/**
 * What the connect handshake gives a session (SessionState.applyResponse): the console's live id,
 * the counter to go on from, the 64-byte shared secret and the client public key sent with it.
 */
class SessionResponse(
    val liveId: String?,
    val counter: Int,
    val secret: ByteArray,
    val pubkey: ByteArray,
)
