/*
 * Tries a secure socket first and falls back to a plain one, passing status to a
 * ConnectionListener. Both runners are created up front and report back through this class.
 * Whichever runner calls setSocketRunner becomes the active socket that sendKey uses, and
 * onDisconnected clears it. Callers start with connect() and end with disconnect().
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket

import android.content.Context
import analytics.EventLogger
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.plain.WebSocketRunner
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.secure.SecureSocketRunner
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions

class SocketConnector(private val callback: ConnectionListener) : ConnectorCallback {
    /**
     * Null until a runner opens, and again after a disconnect; while null, sendKey only logs.
     */
    private var socketRunner: SocketRunner? = null
    private val secureRunner = SecureSocketRunner(this)
    private val nonSecureRunner = WebSocketRunner(this)

    fun sendKey(key: String) {
        if (socketRunner != null)
            socketRunner?.sendKey(key)
        else {
            EventLogger.logEvent3("people ask me to send command but I don't have any socket open. Ignoring...")
        }
    }



    override fun getContext(): Context? {
        return callback.getContext()
    }


    override fun setDialogActions(dialogActions: DialogActions) {
        callback.setDialogActions(dialogActions)
    }

    override fun getIp(): String? {
        return callback.getIpAddress()
    }

    override fun onConnecting() {
        callback.onConnecting()
    }

    /**
     * Failures from the plain runner, or from any other runner, go straight to the listener as
     * final.
     */
    override fun onConnectionFailed(socketRunner: SocketRunner?) {
        EventLogger.logEvent3("seems like the connection failed. Trying the next idea")
        // a failed secure socket falls back to the non-secure one
        when (socketRunner) {
            is SecureSocketRunner -> connect(nonSecureRunner)
            is WebSocketRunner -> callback.onConnectionFailed()
            else -> callback.onConnectionFailed()
        }

    }

    override fun setSocketRunner(socketRunner: SocketRunner) {
        this.socketRunner = socketRunner
        EventLogger.logEvent3("setting the new socket runner!")
        // Asks the listener to close its dialogs once a socket is open.
        callback.dismissDialogs()
    }

    override fun onDisconnected() {
        this.socketRunner = null
        callback.onDisconnected()
    }

    fun connect(socketRunner: SocketRunner = this.secureRunner) {
        socketRunner.connect()
    }

    fun disconnect() {
        // With no active runner there is nothing to close, so the disconnect is reported here;
        // otherwise the runner reports it back through onDisconnected.
        socketRunner?.disconnect() ?: onDisconnected()
    }

}
