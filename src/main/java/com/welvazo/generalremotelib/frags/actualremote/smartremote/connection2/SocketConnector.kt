/*
 * Drives socket connection attempts for one ConnectionListener, taking the host from its getTitle
 * and choosing the port from a saved preference or a fixed list of two. retryCount is -1 while the
 * saved port is tried, otherwise it indexes into ports. Every result is posted to the main looper
 * before it reaches the listener.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import android.os.Handler
import android.os.Looper
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import java.io.IOException

class SocketConnector(private val callback: ConnectionListener) :
    SocketListener {
    private var retryCount = 0
    private var currentPort = 0
    private val client: RemoteSocketClient
    private val handler: Handler
    private val ports: Array<Int> = arrayOf<Int>(49160, 5900)

    init {
        client = RemoteSocketClient(this)
        handler = Handler(Looper.getMainLooper())
    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * The buffer being ready is the success signal; dismissDialogs runs on the main thread.
     */
    override fun onBufferReady() {
        handler.post(Runnable {
            System.out.println(currentPort)
            callback.dismissDialogs()
        })
    }

    /**
     * Read by the client when it connects; it follows the listener's current title.
     */
    override val host: String?
        get() {
            return callback.getTitle()
        }

    override val port: Int
        get() {
            return currentPort
        }

    override fun onSetupFailed() {
        onError(null)
    }

    fun clearLastPort() {
        PrefsStore.getInstance().setSkyLastUsedPort(-1)
    }

    /**
     * The client closed its socket or has no host: retries are reset and onDisconnected posted.
     */
    override fun onDisconnected() {
        notifyDisconnected()
    }

    fun tryConnect() {
        val prefs: PrefsStore =
            PrefsStore.getInstance()

        // -1 means no saved port, the value clearLastPort writes.
        val savedPort: Int = prefs.getSkyLastUsedPort()
        if (callback.getTitle() == null) {
            notifyConnectionError(null)
            return
        }

        // a saved port is tried first; retryCount -1 marks that attempt
        if (savedPort != -1) {
            currentPort = savedPort
            retryCount = -1
        } else {
            // Keeps the index in range when a previous attempt used the saved port.
            if (retryCount == -1) {
                retryCount = 0
            }
            currentPort = ports[retryCount]
        }
        client.connect(callback.getTitle()!!, currentPort)
    }

    override fun onWriteError(e: IOException) {
        notifyDisconnected()
    }

    /**
     * Resetting the count makes the next tryConnect start again from the saved port or the first
     * list entry.
     */
    private fun notifyDisconnected() {
        resetRetryCount()
        handler.post(Runnable { callback.onDisconnected() })
    }

    fun disconnectClient() {
        client.stopConnection()
    }

    /**
     * Worked example: a saved-port attempt fails, its port is cleared and retryCount goes from -1
     * to 0, so ports[0] is tried. A failure there gives 1 and ports[1]. After that, 2 is not below
     * 2, so the error is reported.
     */
    override fun onError(e: Exception?) {
        clearLastPort()
        retryCount++
        if (retryCount < ports.size) {
            tryConnect()
        } else {
            notifyConnectionError(e.toString())
        }
    }

    fun getHostAddress(): String? {
        return client.getHostAddress()
    }

    private fun notifyConnectionError(cause: String?) {
        resetRetryCount()
        handler.post(Runnable { callback.onConnectionFailed(null, cause) })
    }

    override fun onReadError(e: IOException?) {
        onError(null)
    }

    fun closeClient() {
        client.disconnect()
    }

    fun sendKeyCode(keyCode: Int) {
        client.send(keyCode)
    }

    /**
     * Saving currentPort makes the next tryConnect try it before the fixed list.
     */
    fun saveLastDevice(
        skyLastUsedDeviceName: String,
        skyLastUsedDeviceIp: String
    ) {
        val prefs: PrefsStore =
            PrefsStore.getInstance()
        prefs.setSkyLastUsedPort(currentPort)
        prefs.setSkyLastRemoteName(skyLastUsedDeviceName)
        prefs.setSkyLastRemoteIp(skyLastUsedDeviceIp)
    }
}
