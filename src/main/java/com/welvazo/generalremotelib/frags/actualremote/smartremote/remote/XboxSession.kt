/*
 * Runs one console remote session. It owns a UDP client, authenticator, transport and remote
 * controller, each built with this object as its context, and forwards their events to the
 * ConnectionListener. A connect goes from turnOn or reconnect through requestConnection and
 * authenticator.connect to handleResult, which on success passes the reply bytes to startSession.
 * Accepted sessions save credentials and the device to PrefsStore with an expiry that
 * isCertExpired checks. disconnect, stop and a successful powerOff close the socket and join the
 * session thread.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.remote

import android.content.Context
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpClient
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.Authenticator
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.ConnectionContext
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.RequestHandler
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.RequestQueue
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.SessionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session.Transport
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.ControllerHost
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.RemoteController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.XboxMessageFactory

class XboxSession(private val callback: ConnectionListener) :
    SessionListener, RequestHandler, ControllerHost, UdpListener, ConnectionContext {
    /**
     * Holds the thread running transport.startSession; shutdown closes the socket, then joins it.
     */
    private var worker: Thread? = null
    /**
     * Only disconnect sets this to true in this class; collaborators see it through
     * ConnectionContext.
     */
    override var isRetryExhausted: Boolean = false

    /**
     * Gives collaborators the same UdpClient that shutdown and onError close.
     */
    override fun getSender(): UdpClient? = connector

    // Saves the session credentials and the last used device for later reconnects.
    override fun onSessionAccepted(xboxObj: SessionState) {
        // Each !! throws if the session lacks a live ID, secret or public key, or the listener has
        // no title, and any keys written before that point stay saved.
        PrefsStore.getInstance().putString(XboxPrefKeys.liveIdKey, xboxObj.liveId!!)
        PrefsStore.getInstance().putObject(XboxPrefKeys.secretKey, xboxObj.keyExchange.secret!!)
        PrefsStore.getInstance().putObject(XboxPrefKeys.publicKeyKey, xboxObj.keyExchange.publicKey!!)
        PrefsStore.getInstance().putString(XboxPrefKeys.lastDeviceNameKey, callback.getName())
        PrefsStore.getInstance().putString(XboxPrefKeys.lastDeviceIpKey, callback.getTitle()!!)

        // Expiry is 2,160,000 ms (36 minutes) after acceptance; for example, acceptance at
        // 1,000,000 stores 3,160,000.
        val certExpDate = System.currentTimeMillis() + 2160000
        PrefsStore.getInstance().putLong(XboxPrefKeys.certExpDateKey, certExpDate)
    }

    override fun getMessageFactory(): XboxMessageFactory? = messageFactory

    private var device: SessionState? = null

    /**
     * A missing key reads as 0, so a console never accepted counts as expired.
     */
    val isCertExpired: Boolean
        get() = PrefsStore.getInstance()
            .getLong(XboxPrefKeys.certExpDateKey, 0) < System.currentTimeMillis()


    val isConnected: Boolean get() = connected

    /**
     * Unlike stop, this sets isRetryExhausted before closing the socket and joining the session
     * thread.
     */
    fun disconnect() {
        isRetryExhausted = true
        shutdown()
    }

    fun stop() {
        shutdown()
    }

    fun powerOff() {
        // Only a successful power-off tears down the session and clears connected; on failure the
        // state is left untouched.
        controller.powerOff {
            if (it) {
                shutdown()
                setConnected(false)
            }
        }
    }


    private val messageFactory = XboxMessageFactory()
    override val dataSource: RequestQueue? = RequestQueue(this)

    /**
     * The four collaborators each get this object as context, so they share its connector,
     * factory, queue and device.
     */
    private val connector = UdpClient(this)
    private val authenticator = Authenticator(this)
    private val transport = Transport(this)
    private val controller = RemoteController(this)

    override fun getContext(): Context? = callback.getContext()

    override fun pollState(timeoutMs: Int, completion: (Boolean) -> Unit) {
        authenticator.pollState(timeoutMs, completion)
    }

    /**
     * Powering on here only polls state through the authenticator, with ms as the timeout.
     */
    override fun turnOn(ms: Int, completion: (Boolean) -> Unit) = pollState(ms, completion)

    /**
     * Returns the last device stored by turnOn or startSession.
     */
    override val xboxObject: SessionState? get() = device

    override fun onSessionStarted() {
        callback.dismissDialogs()
    }

    /**
     * super<UdpListener> picks that interface's default body among the several supertypes.
     */
    override fun onMessage(bytes: ByteArray) = super<UdpListener>.onMessage(bytes)

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    private var connected: Boolean = false

    fun onError(error: Exception? = null) {
        // With no exception, or one without a message, the listener gets "Connection failed"; the
        // socket is closed before the listener is told.
        val msg = error?.localizedMessage ?: "Connection failed"
        connector.close()
        callback.onConnectionFailed(null, msg)
    }


    override fun onDisconnected(error: Exception?) {
        print("disconnected!")
        if (error != null) {
            println(error.localizedMessage)
        }
        callback.onDisconnected()
    }

    override fun showMessage(msg: String) {
        callback.showMessage(msg)
    }

    private fun handleResult(
        session: SessionState?,
        bytes: ByteArray?,
        error: Exception?,
    ) {
        // Both a session and reply bytes are needed to start; if either is missing, failure is
        // reported even when error is null.
        if (session == null || bytes == null) {
            onError(error)
        } else {
            startSession(session, bytes)
        }
    }

    /**
     * timeoutSeconds is not passed on; reconnect always waits 2 seconds for the console.
     */
    fun turnOn(timeoutSeconds: Int = 30, xboxObj: SessionState) {
        // Stored before waking the console, so xboxObject already returns it while
        // controller.turnOn runs.
        this.device = xboxObj

        controller.turnOn(xboxObj) { isOn ->
            if (isOn) {
                reconnect(xboxObj)
            } else {
                onError()
            }
        }
    }

    /** Looks for consoles on the network for timeoutMs; see Authenticator.discover. */
    fun discover(timeoutMs: Int, found: (name: String, ip: String) -> Unit) {
        authenticator.discover(timeoutMs, found)
    }

    fun sendCommand(code: Int) {
        controller.sendInputKey(code) {}
    }

    fun sendControlCommand(code: Int) {
        controller.sendMediaKey(code) {}
    }

    fun reconnect(device: SessionState? = null) {
        requestConnection(device, 2) { session, bytes, error ->
            handleResult(session, bytes, error)
        }
    }

    fun requestConnection(
        device: SessionState?,
        timeoutSeconds: Int,
        completion: (SessionState?, ByteArray?, Exception?) -> Unit,
    ) {
        val ip = callback.getTitle()
        // Without a title from the listener, failure goes through onError and completion is never
        // called.
        if (ip == null) {
            onError()
            return
        }
        authenticator.connect(device, ip, timeoutSeconds) { session, bytes, error ->
            completion(session, bytes, error)
        }
    }

    fun startSession(xboxObj: SessionState, nextReq: ByteArray) {
        print("connected!")

        device = xboxObj
        // transport.startSession runs on its own thread, so this call returns at once.
        worker = Thread {
            transport.startSession(nextReq)
        }
        // Set before start, so isConnected is already true when the session thread begins.
        connected = true
        worker!!.start()
    }


    private fun shutdown() {
        // The socket is closed first, so a session thread waiting for a reply ends; join returns at
        // once when no session was ever started.
        connector.close()
        worker?.join()
    }
}
