package com.welvazo.generalremotelib.frags.actualremote.smartremote.udp

import android.os.Handler
import android.os.Looper
import app.bytes.slicee
import java.net.BindException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.Executors

class UdpClient (callback: UdpListener){
    private var listener: UdpListener = callback
    private var host: String? = ""
    private var port: Int = -1
    private var socket: DatagramSocket? = null
    private var receiveCallback: ((ByteArray?) -> Unit)? = null
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var stopped = false
    private var receiveThread: Thread? = null

    fun bind(host: String?, port: Int){
        try {
            // On a BindException the failure is only printed and socket stays null. Later sends
            // then do nothing through the safe calls, and a receive ends with no reply.
            this.socket = DatagramSocket(UdpSettings.localPort)
        }catch (ex: BindException){
            println(ex.localizedMessage)
        }
        this.port = port
        this.host = host
    }

    fun send(message: ByteArray){
        // Network I/O runs on its own thread because Android forbids it on the main thread.
        val socket = this.socket
        sender.execute {
            socket?.send(DatagramPacket(message, 0, message.size, InetAddress.getByName(host), port))
        }
    }

    private fun handleTimeout(){
        // Setting stopped makes a reply that arrives after the timeout be dropped instead of
        // delivered.
        stopped = true
        receiveCallback?.invoke(null)
    }

    fun sendAndReceive(message: ByteArray, timeout: Int=-1, callback: ((ByteArray?) -> Unit)?){
        // Queued at once, so a close right after still lets it out; the close then ends the
        // receive with no reply reported.
        val socket = this.socket
        send(message)
        receiveThread = Thread {
            receiveCallback = callback
            stopped = false
            // -1 means no timeout, so a reply is waited for indefinitely.
            val timeoutTask = Runnable { handleTimeout() }
            if (timeout != -1)
                handler.postDelayed(timeoutTask, timeout.toLong())

            // A 1200-byte buffer truncates any longer datagram to its first 1200 bytes.
            val buffer = ByteArray(1200)
            val packet = DatagramPacket(buffer, buffer.size)
            try{
                // A receive that outlives its timeout would take the reply meant for a later call.
                socket?.soTimeout = if (timeout != -1) timeout else 0
                socket!!.receive(packet)
                if(!stopped) {
                    // Once a reply arrives, this call's handleTimeout no longer fires.
                    handler.removeCallbacks(timeoutTask)
                    if(callback != null) {
                        handler.post{
                            // Only the received bytes are passed on. For example, a 40-byte reply
                            // yields 40 bytes, not the 1200-byte buffer.
                            val bytes = packet.data.slicee(0, packet.length)
                            callback(bytes)
                            receiveCallback = null
                        }
                    }else{
                        // Without a callback, the reply goes to the listener given at
                        // construction.
                        handler.post {
                            listener.onMessage(packet.data.slicee(0, packet.length))
                        }
                    }
                }
            }catch (ex: Exception){
                println(ex)
            }
        }
        receiveThread!!.start()
    }

    fun receive(timeout: Int=-1, callback: ((ByteArray?) -> Unit)?){
        receiveThread = Thread {
            receiveCallback = callback
            stopped = false
            val timeoutTask = Runnable { handleTimeout() }
            if (timeout != -1)
                handler.postDelayed(timeoutTask, timeout.toLong())
            val buffer = ByteArray(1200)
            val packet = DatagramPacket(buffer, buffer.size)
            try{
                // A receive that outlives its timeout would take the reply meant for a later call.
                socket?.soTimeout = if (timeout != -1) timeout else 0
                socket!!.receive(packet)
                if(!stopped) {
                    handler.removeCallbacks(timeoutTask)
                    if(callback != null) {
                        handler.post{
                            val bytes = packet.data.slicee(0, packet.length)
                            callback(bytes)
                            receiveCallback = null
                        }
                    }else{
                        handler.post {
                            listener.onMessage(packet.data.slicee(0, packet.length))
                        }
                    }
                }
            }catch (ex: Exception){
                println(ex.localizedMessage)
            }
        }
        receiveThread!!.start()
    }

    fun close(){
        val socket = this.socket
        this.socket = null
        sender.submit { socket?.close() }.get()
    }

    companion object {
        // One thread sends, in order, so a close waits for the sends queued before it.
        private val sender = Executors.newSingleThreadExecutor()
    }
}
