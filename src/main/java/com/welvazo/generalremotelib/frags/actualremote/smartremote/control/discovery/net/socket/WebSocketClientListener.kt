package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.discovery.net.socket

import java.nio.ByteBuffer

/**
 * Events of a WebSocketClient, as they arrive on the socket's own thread.
 */
interface WebSocketClientListener {
    fun onOpened()
    fun onTextMessage(message: String)
    /**
     * Binary frames are ignored unless an implementation overrides this.
     */
    fun onRawMessage(message: ByteBuffer) {
    }
    fun onSocketClosed()
    fun onSocketFailure(ex: Exception)
}
