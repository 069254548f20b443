/*
 * Adapts the org.java_websocket client to WebSocketClientListener: each callback of the library is
 * passed on, one to one, to the matching listener method.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.discovery.net.socket

import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.nio.ByteBuffer

/**
 * A plain WebSocket client that hands its events to a WebSocketClientListener.
 */
class WebSocketClient(private val listener: WebSocketClientListener, uri: URI) :
    org.java_websocket.client.WebSocketClient(uri) {

    override fun onOpen(handshake: ServerHandshake?) {
        listener.onOpened()
    }

    override fun onMessage(message: String) {
        listener.onTextMessage(message)
    }

    override fun onMessage(bytes: ByteBuffer) {
        listener.onRawMessage(bytes)
    }

    /**
     * The close code, the reason and whether the server closed the connection are not passed on.
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        listener.onSocketClosed()
    }

    override fun onError(ex: Exception) {
        listener.onSocketFailure(ex)
    }
}
