/*
 * SocketBridge owns a SocketRemoteClient and translates its SocketCallback events into
 * ConnectionListener calls. connect either opens the socket or, if it is already open, asks for
 * devices. onConnected asks only when connect set the connecting flag. Each device received is
 * forwarded one at a time. Once a device is chosen, getDeviceId returns its id, falling back to
 * SERVER while none is set.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection

import android.content.Context

import analytics.EventLogger

import java.util.ArrayList

import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket.SocketCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket.SocketCommands
import com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket.SocketRemoteClient
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener

class SocketBridge(private val callback: ConnectionListener) : SocketCallback {
    private var socket: SocketRemoteClient = SocketRemoteClient(this)
    private var device: HotBoxItem? = null
    /**
     * Set only by connect and cleared after the first device request, so later onConnected events
     * do not ask for the device list again.
     */
    private var connecting = false

    private fun requestDevices() {
        socket.sendMessage("getDevices", null)
    }

    fun connect(context: Context) {
        if (socket.isConnected()) {
            requestDevices()
        } else {
            connecting = true
            socket.connect(context)
        }
    }

    fun stopSocket() {
        socket.disconnect()
    }

    override fun onConnected() {
        if (connecting) {
            requestDevices()
            connecting = false
        }
    }

    override fun getDeviceId(): String {
        // Falls back to SERVER before any device is chosen and again after onDisconnected clears
        // it.
        return device?.getId() ?: "SERVER"
    }

    fun notifySearchEnded() {
        callback.onStopped()
    }

    override fun onDisconnected() {
        device = null
        callback.onDisconnected()
    }

    /**
     * Reports onDisconnected to the listener directly instead of waiting for the socket's own
     * callback.
     */
    fun disconnect() {
        socket.disconnect()
        callback.onDisconnected()
    }

    fun onDeviceConnected(device: HotBoxItem) {
        this.device = device
        callback.dismissDialogs()
    }

    fun sendCommand(commandKey: String) {
        socket.sendMessage(commandKey, SocketCommands.keyPressParams())
    }

    /**
     * The exception's message is only logged; the listener learns of the failure but not its
     * cause.
     */
    override fun onError(exception: Exception) {
        EventLogger.logEvent3(exception.message)
        callback.onConnectionFailed()
    }

    override fun onMessages(devicesList: ArrayList<HotBoxItem>) {
        devicesList.forEach {
            callback.onDeviceConnected(it)
        }
    }
}
