package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import android.os.Handler
import android.os.Looper
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.PacketParser
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.codec.field.getValue
import java.io.IOException

/**
 * Starts a connected SmartGlass session on the session's worker thread: keeps the keys, sends the
 * request the handshake prepared (local_join), then opens the input and media channels. Their ids
 * come in start_channel_response messages and go to SessionState.inputChannel and
 * SessionState.mediaChannel, where RemoteController reads them. The listeners hear of it on the
 * main thread.
 */
class Transport(private val session: ConnectionContext) {
    private val handler = Handler(Looper.getMainLooper())

    fun startSession(nextReq: ByteArray) {
        val state = session.xboxObject ?: return
        val factory = session.getMessageFactory() ?: return
        val requests = session.dataSource ?: return
        // The keys are handed on before anything is sent, so they are kept even if a channel
        // fails.
        session.onSessionAccepted(state)
        session.getSender()?.send(nextReq)
        // This is posted because the method runs on the worker thread and blocks while the
        // channels open.
        handler.post { session.onSessionStarted() }
        // The input channel opens first, then media; each waits up to 3 s for every reply.
        state.inputChannel = openChannel(requests, factory.createHandshake(state), state)
        state.mediaChannel = openChannel(requests, factory.createSecondHandshake(state), state)
        // A missing channel ends the session after onSessionStarted has already been posted.
        if (state.inputChannel == null || state.mediaChannel == null) {
            handler.post { session.onDisconnected(IOException("The console opened no input or media channel")) }
        }
    }

    /**
     * Sends a start_channel_request and reads replies until its response gives the channel id,
     * acknowledging each reply that asks for it.
     */
    private fun openChannel(requests: RequestQueue, request: ByteArray?, state: SessionState): ByteArray? {
        // A null request leaves the channel unopened and sends nothing.
        var reply = requests.request(request ?: return null, REPLY_TIMEOUT_MS)
        // The loop ends, yielding null, once 3 s pass with no datagram.
        while (reply != null) {
            // A reply that does not parse is skipped, and reading goes on.
            val message = runCatching { PacketParser(reply).toMap(state) }.getOrNull()
            val payload = message?.get("protected_payload") as? Map<*, *>
            // The ack comes before the name check, so the response that ends the loop is
            // acknowledged too.
            if ((message?.get("flags") as? Array<Pair<String, *>>)?.getValue("need_ack") == true) {
                acknowledge(message!!["sequence_number"] as Int, state)
            }
            if (message?.get("name") == "start_channel_response" && payload != null) {
                // A result of 0 gives the channel id; any other result ends the wait with null.
                return if (payload["result"] == 0) payload["target_channel_id"] as? ByteArray else null
            }
            // Later replies are only listened for; the request is not sent again.
            reply = requests.request(null, REPLY_TIMEOUT_MS)
        }
        return null
    }

    private fun acknowledge(sequence: Int, state: SessionState) {
        val ack = PacketParser(null, "message.acknowledge")
        // Acknowledges only this one sequence number, which also serves as the low watermark.
        ack.setField("low_watermark", sequence)
        ack.setField("processed_list", arrayListOf(hashMapOf<String, Any?>("" to sequence)))
        ack.setChannel(ACK_CHANNEL)
        // The counter moves before each send, so every acknowledgement goes out with its own
        // counter.
        state.nextCounter()
        session.getSender()?.send(ack.serialize(state) ?: return)
    }

    companion object {
        private const val REPLY_TIMEOUT_MS = 3000
        private val ACK_CHANNEL = byteArrayOf(0x10, 0, 0, 0, 0, 0, 0, 0)
    }
}
