package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Hands the console's datagrams to the session's worker thread one at a time: the UDP client
 * delivers each reply on the main thread, and the worker waits here for it.
 */
class RequestQueue(private val session: ConnectionContext) {
    private val replies = LinkedBlockingQueue<ByteArray>()

    /**
     * Sends request (or only listens, when it is null) and returns the next datagram, or null when
     * none comes within timeoutMs.
     */
    fun request(request: ByteArray?, timeoutMs: Int): ByteArray? {
        val sender = session.getSender() ?: return null
        // Drops replies left from an earlier request, so this call cannot return a stale one.
        replies.clear()
        // LinkedBlockingQueue takes no null, so a timeout is stored as an empty array and turned
        // back into null below.
        val deliver: (ByteArray?) -> Unit = { reply -> replies.put(reply ?: ByteArray(0)) }
        if (request != null) sender.sendAndReceive(request, timeoutMs, deliver) else sender.receive(timeoutMs, deliver)
        // Waits one second beyond the client's own timeout, so its timeout reply normally arrives
        // first: 3000 waits up to 4000 ms.
        val reply = replies.poll(timeoutMs + 1000L, TimeUnit.MILLISECONDS)
        return if (reply == null || reply.isEmpty()) null else reply
    }
}
