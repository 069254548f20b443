package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.secure

import android.os.Handler
import android.os.Looper
import analytics.EventLogger
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.http.HttpClientFactory
import com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung.PairingDialogController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung.SamsungRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.SamsungDialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.ConnectorCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.SocketRunner
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * The TV's TLS remote channel (wss on the secure port). With no saved token the TV asks its user
 * to allow this device, so the pairing dialog is shown meanwhile. The TV's "ms.channel.connect"
 * event opens the runner and carries the token, which is saved so the next connect needs no
 * approval; "ms.channel.unauthorized" means the TV blocked this device.
 */
class SecureSocketRunner(private val callback: ConnectorCallback) : WebSocketListener(), SocketRunner {
    private var webSocket: WebSocket? = null
    private var open: Boolean = false
    private var pairingDialog: PairingDialogController? = null
    /**
     * OkHttp delivers listener callbacks off the main thread; each is posted here.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun connect() {
        EventLogger.logEvent3("Trying to connect the secure coordinator")
        // With no IP the method returns without reporting success or failure.
        val ip = callback.getIp() ?: return
        val token = PrefsStore.getInstance().samsungNewToken
        // With no saved token the TV asks its user to allow the device, so the dialog must be in
        // place before the socket opens.
        if (token == null) {
            pairingDialog = PairingDialogController(callback)
            callback.setDialogActions(pairingDialog!!)
        }
        val url = SamsungRemote.buildUrl(true, ip, SamsungRemote.securePort, "c2Ftc29ueQ==", token)
        val request = Request.Builder().url(url).build()
        webSocket = HttpClientFactory.createTrustAllClient().newWebSocket(request, this)
    }

    override fun disconnect() {
        EventLogger.logEvent3("called disconnection of the secure socket from outside")
        // The field is cleared right after close, so the resulting onClosed fails lost()'s
        // identity check, and onDisconnected is reported only here, once.
        webSocket?.close(1001, "initiated kill")
        webSocket = null
        open = false
        callback.onDisconnected()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        handler.post {
            val message = JSONObject(text)
            // Events other than these two are ignored.
            when (message.optString("event")) {
                "ms.channel.connect" -> {
                    val token = message.optJSONObject("data")?.optString("token")
                    // An empty or absent token keeps the saved one rather than wiping it.
                    if (!token.isNullOrEmpty()) PrefsStore.getInstance().setSamsungNewToken(token)
                    pairingDialog?.dismissDialog()
                    // open is set before setSocketRunner so that keys sent from that call are not
                    // dropped by sendKey.
                    open = true
                    callback.setSocketRunner(this)
                }
                "ms.channel.unauthorized" -> {
                    EventLogger.logEvent3("the TV blocked this device")
                    pairingDialog?.dismissDialog()
                    // The field is cleared before close so the onClosed that follows is ignored by
                    // lost(), leaving this branch's onConnectionFailed as the only report. The
                    // parameter webSocket shadows the field here.
                    this.webSocket = null
                    webSocket.close(1000, null)
                    // Replaces the pairing dialog's actions with plain ones, since no pairing will
                    // follow.
                    callback.setDialogActions(SamsungDialogActions())
                    callback.onConnectionFailed(this)
                }
            }
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        handler.post { lost(webSocket) }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        EventLogger.logEvent3("secure socket failure: ${t.message}")
        handler.post { lost(webSocket) }
    }

    /**
     * A drop after the TV let us in is a disconnect; before that, the connect failed. Sockets that
     * this runner already closed or gave up report nothing.
     */
    private fun lost(webSocket: WebSocket) {
        // Identity comparison: a socket from an earlier connect or one already given up reports
        // nothing.
        if (webSocket != this.webSocket) return
        this.webSocket = null
        if (open) {
            open = false
            callback.onDisconnected()
        } else {
            pairingDialog?.dismissDialog()
            callback.onConnectionFailed(this)
        }
    }

    override fun sendKey(text: String) {
        // Keys sent before the TV's connect event, or after a drop, are discarded without notice.
        if (webSocket != null && open) {
            webSocket?.send(SamsungRemote.buildKeyCommand(true, text))
        }
    }
}
