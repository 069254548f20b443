/*
 * Keeps one TCP connection to a remote host, sends button commands over it and reports every
 * outcome through SocketListener. connect opens the socket on a background thread and runs a
 * handshake there. readBufferSize waits up to five seconds for incoming bytes, and
 * onBufferLengthRead echoes them back and repeats until a read of 24 or more bytes arrives; then
 * onBufferReady fires. send either writes a press-and-release pair on a new thread or, when the
 * socket is not connected, starts connect instead. The socket, streams, bufferSize and connecting
 * flag are shared between the caller and these threads.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.Arrays
import javax.net.SocketFactory

class RemoteSocketClient(private val callback: SocketListener) {


    private var socket: Socket? = null

    private var inputStream: InputStream? = null
    private var outputStream: DataOutputStream? = null

    /**
     * Set after each command pair is written and compared by hasTimeGapElapsed; its start value of
     * 0 lets the first send through.
     */
    private var lastCommandTime = 0L


    /**
     * True from connect until the handshake ends or fails; send checks it so that a second
     * connection is not started while one is running.
     */
    private var connecting: Boolean = false
    private lateinit var connectionThread: Thread

    private val defaultBufferSize = 12
    /**
     * Number of bytes echoed in the first handshake round; closeSocket resets it to 12 and the
     * first echo drops it to 1.
     */
    private var bufferSize = defaultBufferSize

    init {
        recreateSocket()
    }

    private fun recreateSocket() {

        try {
            closeSocket()
            // Creates an unconnected socket; the actual connect happens later on connectionThread.
            socket = SocketFactory.getDefault().createSocket()
        } catch (e1: IOException) {
            e1.printStackTrace()
            callback.onSetupFailed()
        }
    }

    private fun closeSocket() {


        try {
            outputStream?.close()
            socket!!.close()
        } catch (e1: Exception) {
            e1.printStackTrace()
        } finally {

            bufferSize = defaultBufferSize
        }
    }


    private fun readBufferSize() {


        try {
            val timeStart = System.currentTimeMillis()
            println("trying to readBufferSize. Read command time: $timeStart")
            while (true) {


                // available() does not block, so this loop keeps polling until bytes arrive or the
                // five seconds pass.
                if (inputStream!!.available() == 0) {
                    val timeGap = System.currentTimeMillis() - timeStart
                    println("trying again. time gap: $timeGap")
                    // give up after 5 seconds without data
                    if (timeGap > 5_000) {


                        println("readBufferSize time out")
                        reportReadError()
                        break
                    }
                    continue
                }



                // The count of bytes ready at this moment becomes the size of the read buffer.
                onBufferLengthRead(inputStream!!.available())


                break
            }


        } catch (e1: IOException) {
            e1.printStackTrace()

            println("readBufferSize exception")
            reportReadError(e1)
        }

    }

    private fun hasTimeGapElapsed(): Boolean {

        val timeGap = System.currentTimeMillis() - lastCommandTime
        println("time gap: $timeGap")
        // For example, a last command at 1000 ms and a current time of 1000 ms give a gap of 0,
        // which blocks the send.
        return timeGap > 0;
    }


    private fun onBufferLengthRead(bufferLength: Int) {

        println("on buffer length read! the buffer length is: $bufferLength")
        val defaultBuffer = ByteArray(bufferLength);
        try {

            println("on buffer length read! the buffer length is: $bufferLength")

            val readCount = inputStream!!.read(defaultBuffer, 0, defaultBuffer.size)
            println(
                "and the buffer is :${defaultBuffer.contentToString()}"
            )

            // Example: the first round reads 12 bytes, so 12 are echoed and bufferSize becomes 1;
            // each later short read echoes only its first byte until a read of 24 or more ends the
            // handshake.
            if (readCount < 24) {
                // echo the first bytes back (zero-padded if the read was shorter)
                val readBuffer = Arrays.copyOfRange(defaultBuffer, 0, (bufferSize))
                bufferSize = 1
                writeBytes(readBuffer, true)
                println("buffer length is smaller then 24. Entering again")
                // Each short read nests another readBufferSize call on the same connection thread.
                readBufferSize()


            } else {
                callback.onBufferReady()
            }

            // This runs only after the nested readBufferSize calls return, so connecting stays
            // true for the whole handshake.
            connecting = false

        } catch (e1: IOException) {
            reportReadError(e1)
            e1.printStackTrace()
        }
    }

    private fun sendCommand(msg: Int) {


        Thread {
            // Example: msg 37 ends the buffer with 0xE2 and 0x05, from 0xE0 + 37 / 16 and 37 % 16;
            // a msg from 0 to 255 keeps the high byte within 0xE0..0xEF.
            val buffer = byteArrayOf(
                0x04,
                0x01, // button pressed
                0x00, 0x00, 0x00, 0x00,
                (0xE0 + msg / 16).toByte(), (msg % 16).toByte() // the message
            )


            writeBytes(buffer, false)

            // same command with the button released
            val stopCommand = buffer.copyOfRange(0, buffer.size)
            stopCommand[1] = 0
            writeBytes(stopCommand, true)
            // Written on this command thread while send reads it on the caller's thread.
            lastCommandTime = System.currentTimeMillis()


        }.start()


    }


    private fun writeBytes(buffer: ByteArray, flush: Boolean) {
        try {
            (outputStream!!).write(buffer)
            if (flush) {
                (outputStream!!).flush()
            }
        } catch (e1: IOException) {
            e1.printStackTrace()
            // The caller carries on after a failed write, so a handshake round still goes on to
            // readBufferSize.
            reportWriteError(e1)

        }
    }

    private fun reportReadError(e1: IOException? = null) {
        // Clearing the flag lets a later send start a fresh connection.
        connecting = false
        callback.onReadError(e1)
    }

    private fun reportWriteError(e1: IOException) {
        callback.onWriteError(e1)

    }


    fun connect(host: String, port: Int) {

        connecting = true
        recreateSocket()
        connectionThread = Thread {
            try {

                println("connecting")


                // The scheme prefix lets URI parse the host, so only the host part of the string
                // is used and the port always comes from the parameter; for example, "tv:8080"
                // yields the host "tv".
                val baseUrl = "http://$host"


                socket!!.connect(InetSocketAddress(URI.create(baseUrl).host, port), 5000)
                inputStream = socket!!.getInputStream()
                outputStream = (DataOutputStream(socket!!.getOutputStream()))

                readBufferSize()


            } catch (e1: Exception) {
                e1.printStackTrace()

                // Clearing the flag here lets the next send retry the connection.
                connecting = false
                callback.onError(e1)
            }
        }

        connectionThread.start()



    }

    fun send(msg: Int) {

        // Without a host there is nothing to connect to, so the listener is told it is
        // disconnected and msg is dropped.
        if (callback.host == null) {
            callback.onDisconnected()

            return
        }

        if (!hasTimeGapElapsed())
            return

        // A never-connected or closed socket starts a connection instead, unless one is already in
        // progress.
        if (socket!!.isConnected && !socket!!.isClosed) {

            println("sendd socket connected. Sending!")
            println("sendd $msg")

            sendCommand(msg)
            println("sending command")


        } else if (!connecting) {

            println("socket disconnected. Connecting")
            // The msg that triggered this connection is not sent.
            connect(callback.host!!, callback.port)
        }

    }


    fun getHostAddress(): String? {
        // Null until the socket has connected to an address.
        return socket?.inetAddress?.hostAddress


    }


    fun stopConnection() {

        if (socket != null && socket!!.isConnected) {
            closeSocket()
            // Blocks until the connection thread returns; closing the socket first makes its
            // pending reads fail, so the thread can end.
            connectionThread.join()
            callback.onDisconnected()
        }
    }


    fun disconnect() {

        stopConnection()
    }
}
