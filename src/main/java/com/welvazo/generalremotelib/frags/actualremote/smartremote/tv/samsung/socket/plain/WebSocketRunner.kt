/*
 * Runs the unencrypted WebSocket connection to the TV through OkHttp. connect builds the URL from
 * the owner's IP and opens the socket. OkHttp's listener events are posted to the main thread,
 * where the open flag is updated and the owner is told the outcome. A failure before opening is
 * reported as a connection failure, and one after opening as a disconnection. Keys are sent only
 * while the socket is open.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.plain

import android.os.Handler
import android.os.Looper
import analytics.EventLogger
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.ConnectorCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.SocketRunner
import com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung.SamsungRemote
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketRunner(private val callback: ConnectorCallback) : WebSocketListener(), SocketRunner {
    private var webSocket: WebSocket? = null
    /**
     * Set only in onOpen; it tells a failed connect apart from a dropped connection and stops
     * close events from reporting twice.
     */
    private var open: Boolean = false
    /**
     * Posts listener events to the main looper, so the open flag and owner callbacks are handled
     * on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun connect() {
        EventLogger.logEvent3("Trying to connect the non secure coordinator")
        // With no IP, nothing is opened and no callback fires, so the owner gets neither success
        // nor failure.
        if (callback.getIp() != null) {
            EventLogger.logEvent3("ip is ${callback.getIp()} port is ${SamsungRemote.port} NAME: c2Ftc29ueQ==")
            val url: String =
                SamsungRemote.buildUrl(false, callback.getIp()!!, SamsungRemote.port, "c2Ftc29ueQ==")
            EventLogger.logEvent3("url built is $url")
            val request = Request.Builder().url(url).build()
            EventLogger.logEvent3("request built is $request. sending connect")
            val client = OkHttpClient()
            webSocket = client.newWebSocket(request, this)
        }
    }

    override fun disconnect() {
        EventLogger.logEvent3("called disconnection from outside")
        try {
            // 1001 is the WebSocket going-away close code.
            webSocket?.close(1001, "initiated kill")
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent3("socket closed and caught exception: ${e.message}")
            e.printStackTrace()
        }
        // Notifies even if closing threw. open is cleared so the later onClosed does not notify again.
        open = false
        notifyDisconnected()
    }

    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        handler.post {
            EventLogger.logEvent3("non secure socket closed")
            if (open) {
                open = false
                notifyDisconnected()
            }
        }

    }


    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        handler.post {
            EventLogger.logEvent3("non secure socket failure")
            t?.let {
                EventLogger.logEvent3("msg: ${t.message}")
            }
            EventLogger.logEvent3("NOW NOTICE THIS CRAP: ")
            if (open) {
                EventLogger.logEvent3("the socket IS open. Calling general disconnection from adapter")
                open = false
                callback.onDisconnected()
            } else {
                EventLogger.logEvent3("the socket is NOT open. Calling CONNECTION FAILED")
                // Passing this lets the connector see that the plain runner failed and stop
                // trying.
                callback.onConnectionFailed(this)
            }
        }

    }

    private fun notifyDisconnected() {
        callback.onDisconnected()
    }


    override fun onOpen(webSocket: WebSocket?, response: Response?) {
        handler.post {
            EventLogger.logEvent3("non secure socket opened")
            open = true
            callback.setSocketRunner(this)
        }

    }


    override fun sendKey(text: String) {
        EventLogger.logEvent3("trying to send key")
        // Keys sent before onOpen or after a close are dropped without notice.
        if (webSocket != null && open) {
            val msg = SamsungRemote.buildKeyCommand(false, text)
            webSocket?.send(msg)
            EventLogger.logEvent3(msg)
        }
    }
}
