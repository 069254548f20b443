package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketParser
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import java.io.IOException

/**
 * Starts a connected SmartGlass session on the session's worker thread: keeps the keys, sends the
 * request the handshake prepared (local_join), then opens the input and media channels. Their ids
 * come in start_channel_response messages and go to SessionState.secret (input) and
 * SessionState.pubkey (media), where RemoteController reads them.
 */
class Transport(private val session: ConnectionContext) {

    fun startSession(nextReq: ByteArray) {
        val state = session.xboxObject ?: return
        val factory = session.getMessageFactory() ?: return
        val requests = session.dataSource ?: return
        session.getTransport(state)
        session.getSender()?.send(nextReq)
        session.onReset()
        state.secret = openChannel(requests, factory.createHandshake(state), state)
        state.pubkey = openChannel(requests, factory.createSecondHandshake(state), state)
        if (state.secret == null || state.pubkey == null) {
            session.onDisconnected(IOException("The console opened no input or media channel"))
        }
    }

    /** Sends a start_channel_request and reads replies until its response gives the channel id. */
    private fun openChannel(requests: RequestQueue, request: ByteArray?, state: SessionState): ByteArray? {
        var reply = requests.request(request ?: return null, REPLY_TIMEOUT_MS)
        while (reply != null) {
            val message = runCatching { PacketParser(reply).toMap(state) }.getOrNull()
            val payload = message?.get("protected_payload") as? Map<*, *>
            if (message?.get("name") == "start_channel_response" && payload != null) {
                return if (payload["result"] == 0) payload["target_channel_id"] as? ByteArray else null
            }
            reply = requests.request(null, REPLY_TIMEOUT_MS)
        }
        return null
    }

    companion object {
        private const val REPLY_TIMEOUT_MS = 3000
    }
}
