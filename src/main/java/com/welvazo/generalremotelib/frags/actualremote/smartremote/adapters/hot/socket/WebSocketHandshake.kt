/*
 * Writes an HTTP/1.1 WebSocket upgrade request to a raw socket and returns the random key it sent.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import android.util.Base64
import java.io.PrintWriter
import java.net.Socket
import java.net.URI

class WebSocketHandshake {

    /**
     * The socket must be non-null and already connected. The caller reads the server's response.
     * Under RFC 6455, that response's Sec-WebSocket-Accept is derived from the returned key.
     */
    fun sendHandshake(
        socket: Socket?,
        path: String,
        mURI: URI,
        origin: URI
    ): String {
        val out = PrintWriter(socket!!.getOutputStream())
        val key = generateKey()

        out.print("GET $path HTTP/1.1\r\n")
        out.print("Host: ${mURI.host}\r\n")
        out.print("Upgrade: websocket\r\n")
        out.print("Connection: Upgrade\r\n")
        out.print("Sec-WebSocket-Key: $key\r\n")
        out.print("Origin: ${origin.toString()}\r\n")
        out.print("Sec-WebSocket-Protocol: lws-bidirectional-protocol\r\n")
        out.print("Sec-WebSocket-Version: 13\r\n")
        out.print(
            String.format(
                "%s: %s\r\n",
                "Cookie",
                "session="+"abcd"
            )
        )

        // The blank line ends the header block, and flush pushes the whole request out at once.
        out.print("\r\n")
        out.flush()
        return key
    }

    private fun generateKey(): String {
        val random = ByteArray(16)
        for (i in 0 until 16) {
            // Each value from 0 to 255 is cast to a byte, so 128–255 wrap to negative bytes.
            random[i] = ((Math.random() * 256.0).toInt().toByte())
        }
        // Base64.DEFAULT appends a newline, which trim removes. 16 bytes encode to 24 characters.
        return Base64.encodeToString(random, Base64.DEFAULT).trim()
    }
}
