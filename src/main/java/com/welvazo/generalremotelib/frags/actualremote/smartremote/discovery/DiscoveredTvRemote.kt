package com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery

import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

/**
 * A TV found by SSDP discovery (DLNA/DIAL services) whose own protocol connector reports back
 * through ConnectionListener; the subclass connects and sends keys. The connector's callbacks are
 * handed on to the ConnectionAttemptListener set by the host.
 */
abstract class DiscoveredTvRemote : AbstractDeviceDiscovery(), SmartRemote<BaseDeviceItem>, ConnectionListener {

    protected var view: ConnectionAttemptListener? = null
    protected var device: BaseDeviceItem? = null
    protected var connected = false
    private var appContext: Context? = null

    override fun startSearch() {
        registerServices()
    }

    override fun connect(context: Context) {
        appContext = context
        // The context is kept for getContext, for when no listener has one.
        start(context)
    }

    override fun stopSearch() {
        stop()
    }

    // A device found by discovery goes to the search list.
    override fun onDeviceConnected(device: BaseDeviceItem) {
        view?.onDeviceSelected(SmartRemoteItem(this, device))
    }

    override fun onStopped() {
        view?.onSearchFinished()
    }

    override fun isConnected(): Boolean = connected

    override fun resume() {
    }

    override fun disconnect() {
        // Only the flag is cleared, so sendData drops keys from now on; discovery is not stopped.
        connected = false
    }

    override fun destroy() {
        stop()
    }

    override fun getTimeout(): Long = 60L

    override fun setConnectionListener(listener: ConnectionAttemptListener) {
        view = listener
    }

    override fun onConnectionFailed(code: Int?, msg: String?) {
        connected = false
        view?.onConnectionFailed(code, msg)
    }

    override fun onDisconnected() {
        connected = false
        // A lost connection goes back to searching, not to a failure message.
        view?.onSearching()
    }

    /**
     * Empty until a device has been chosen.
     */
    override fun getName(): String = device?.friendlyName ?: ""

    override fun getIpAddress(): String? = device?.ip

    /**
     * The listener's context comes first; the one from connect is the fallback.
     */
    override fun getContext(): Context? = view?.context ?: appContext
}
