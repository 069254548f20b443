/*
 * Runs one WebSocket connection on its own reading thread: run opens a plain or TLS socket, checks
 * the handshake reply, then loops in readFrames until a close frame or a read error. Sends queue
 * on a single-thread executor, so they leave in order. The closing flag, set by disconnect, keeps
 * errors from the socket shutdown away from the listener.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import android.content.Context
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.Socket
import java.net.URI
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.net.SocketFactory
import javax.net.ssl.SSLContext

/**
 * A WebSocket client for the box: TLS for wss (any certificate, see TrustAllManager), the
 * handshake of WebSocketHandshake, then text and binary frames. The listener is called on the
 * socket's reading thread; sends go out on a thread of their own.
 */
class WebSocketClient(private val uri: URI, private val listener: Listener, context: Context) {

    /**
     * Calls come on the reading thread, except onError for a failed send, which comes on the
     * sending thread.
     */
    interface Listener {
        fun onConnected()
        fun onDisconnected(code: Int, str: String)
        fun onMessage(json: String)
        fun onBinary(data: ByteArray)
        fun onError(e: Exception)
    }

    @Volatile
    var isConnected = false
        private set

    private var socket: Socket? = null
    private var output: OutputStream? = null
    private var thread: Thread? = null
    private val sender = Executors.newSingleThreadExecutor()
    private val random = SecureRandom()
    @Volatile
    private var closing = false
    private var closeCode = 0
    private var closeReason = ""

    fun connect() {
        // A connect while the reading thread is alive is ignored; a later one starts a fresh
        // thread.
        if (thread?.isAlive == true) return
        closing = false
        thread = Thread { run() }.apply { start() }
    }

    private fun run() {
        var opened = false
        closeCode = 0
        closeReason = ""
        try {
            val secure = uri.scheme == "wss" || uri.scheme == "https"
            // With no port in the URI, wss or https uses 443 and anything else uses 80.
            val port = if (uri.port != -1) uri.port else if (secure) 443 else 80
            val factory = if (secure) {
                SSLContext.getInstance("TLS").apply { init(null, arrayOf(TrustAllManager()), null) }.socketFactory
            } else {
                SocketFactory.getDefault()
            }
            val s = factory.createSocket(uri.host, port)
            socket = s
            val path = (if (uri.rawPath.isNullOrEmpty()) "/" else uri.rawPath) +
                    (if (uri.rawQuery != null) "?" + uri.rawQuery else "")
            val origin = URI(if (secure) "https" else "http", "//" + uri.host, null)
            val key = WebSocketHandshake().sendHandshake(s, path, uri, origin)
            val input = DataInputStream(s.getInputStream())
            readHandshakeReply(input, key)
            // The output stream is set before isConnected and onConnected, so a send made from
            // onConnected finds it.
            output = s.getOutputStream()
            isConnected = true
            opened = true
            listener.onConnected()
            readFrames(input)
        } catch (e: Exception) {
            if (!closing) listener.onError(e)
        } finally {
            isConnected = false
            try {
                socket?.close()
            } catch (e: IOException) {
            }
            // onDisconnected follows only a completed handshake; earlier failures reach the
            // listener only as onError.
            if (opened) listener.onDisconnected(closeCode, closeReason)
        }
    }

    /**
     * Reading single bytes leaves everything after the header block in the stream for readFrames;
     * CR is dropped and LF ends the line.
     */
    private fun readLine(input: DataInputStream): String {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b == -1) throw IOException("Connection closed during the handshake")
            if (b == '\n'.code) break
            if (b != '\r'.code) line.write(b)
        }
        return line.toString("UTF-8")
    }

    private fun readHandshakeReply(input: DataInputStream, key: String) {
        val status = readLine(input)
        if (status.split(" ").getOrNull(1) != "101") throw IOException("Handshake refused: $status")
        val expected = Base64.encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + GUID).toByteArray()), Base64.NO_WRAP
        )
        // The last Sec-WebSocket-Accept header decides; a reply without one is refused.
        var accepted = false
        while (true) {
            val header = readLine(input)
            if (header.isEmpty()) break
            val parts = header.split(":", limit = 2)
            if (parts.size == 2 && parts[0].trim().equals("Sec-WebSocket-Accept", true)) {
                accepted = parts[1].trim() == expected
            }
        }
        if (!accepted) throw IOException("Handshake reply has a wrong Sec-WebSocket-Accept")
    }

    private fun readFrames(input: DataInputStream) {
        val message = ByteArrayOutputStream()
        var messageOpcode = 0
        while (true) {
            val b0 = input.readUnsignedByte()
            val b1 = input.readUnsignedByte()
            val opcode = b0 and 0x0F
            // A 7-bit length of 126 means the length is in the next 2 bytes, and 127 means the
            // next 8; 0x7E followed by 0x01 0x00 gives 256.
            var length = (b1 and 0x7F).toLong()
            if (length == 126L) length = input.readUnsignedShort().toLong()
            else if (length == 127L) length = input.readLong()
            val mask = if (b1 and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
            val payload = ByteArray(length.toInt())
            input.readFully(payload)
            if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            when (opcode) {
                // The first two bytes are the close code, big-endian, and the rest is the reason;
                // the payload is echoed back at once, and returning ends run, which closes the
                // socket.
                OP_CLOSE -> {
                    if (payload.size >= 2) closeCode = ((payload[0].toInt() and 0xFF) shl 8) or (payload[1].toInt() and 0xFF)
                    if (payload.size > 2) closeReason = String(payload, 2, payload.size - 2, Charsets.UTF_8)
                    isConnected = false
                    try {
                        writeFrame(OP_CLOSE, payload)
                    } catch (e: IOException) {
                    }
                    return
                }
                // A ping is answered with a pong of the same payload, through the send queue.
                OP_PING -> sendFrame(OP_PONG, payload)
                OP_PONG -> {}
                else -> {
                    // Continuation frames keep the opcode of the frame that began the message, and
                    // payloads build up until a frame with the FIN bit (0x80 of b0) arrives; a
                    // message not begun as text goes to onBinary.
                    if (opcode != OP_CONTINUATION) messageOpcode = opcode
                    message.write(payload)
                    if (b0 and 0x80 != 0) {
                        val data = message.toByteArray()
                        message.reset()
                        if (messageOpcode == OP_TEXT) listener.onMessage(String(data, Charsets.UTF_8))
                        else listener.onBinary(data)
                    }
                }
            }
        }
    }

    fun send(text: String) {
        sendFrame(OP_TEXT, text.toByteArray(Charsets.UTF_8))
    }

    private fun sendFrame(opcode: Int, payload: ByteArray) {
        sender.execute {
            try {
                writeFrame(opcode, payload)
            } catch (e: IOException) {
                if (!closing) listener.onError(e)
            }
        }
    }

    private fun writeFrame(opcode: Int, payload: ByteArray) {
        val frame = ByteArrayOutputStream()
        // Every frame goes out whole, with FIN set and a fresh random 4-byte mask, and the mask
        // bit set on the length byte; a 200-byte payload gets 0xFE 0x00 0xC8.
        frame.write(0x80 or opcode)
        when {
            payload.size < 126 -> frame.write(0x80 or payload.size)
            payload.size <= 0xFFFF -> {
                frame.write(0x80 or 126)
                frame.write(payload.size shr 8)
                frame.write(payload.size and 0xFF)
            }
            else -> {
                frame.write(0x80 or 127)
                for (i in 7 downTo 0) frame.write(((payload.size.toLong() shr (8 * i)) and 0xFF).toInt())
            }
        }
        val mask = ByteArray(4).also { random.nextBytes(it) }
        frame.write(mask)
        frame.write(ByteArray(payload.size) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() })
        val out = output ?: throw IOException("Not connected")
        // The lock keeps this frame apart from the close echo that the reading thread writes
        // directly.
        synchronized(out) {
            out.write(frame.toByteArray())
            out.flush()
        }
    }

    /**
     * A close frame goes out only while connected; the socket close is queued behind it on the
     * same executor, so the frame is written first, and the closed socket ends the reader's
     * blocking read.
     */
    fun disconnect() {
        closing = true
        if (isConnected) {
            isConnected = false
            sendFrame(OP_CLOSE, byteArrayOf(0x03, 0xE8.toByte()))
        }
        sender.execute {
            try {
                socket?.close()
            } catch (e: IOException) {
            }
        }
    }

    companion object {
        private const val GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
        private const val OP_CONTINUATION = 0
        private const val OP_TEXT = 1
        private const val OP_CLOSE = 8
        private const val OP_PING = 9
        private const val OP_PONG = 10
    }
}
