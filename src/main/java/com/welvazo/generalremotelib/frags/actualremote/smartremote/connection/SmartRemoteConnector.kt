/*
 * SmartRemoteConnector adapts a socket-driven set-top box remote to the SmartRemote interface.
 * Calls from the UI (connect, connectTo, sendData, disconnect) go through a SocketBridge built
 * with this object as its listener, and the bridge answers through the ConnectionListener methods,
 * which are relayed to the ConnectionAttemptListener given to setConnectionListener. The connected
 * flag and deviceName are shared state: connectTo stores the name, dismissDialogs sets connected
 * and shows that name, and clearParams resets both. sendData drops every key until connected is
 * true.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection

import android.content.Context

import analytics.EventLogger

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

class SmartRemoteConnector : SmartRemote<HotBoxItem>, ConnectionListener {
    /**
     * Lives in the companion, so every connector instance returns the same value from getTimeout.
     */
    companion object ConnectorCompanion {
        private var searchTimeout: Long = 40
    }

    /**
     * Created at construction with this as the listener, so every bridge event comes back into
     * this same instance.
     */
    private var socketBridge: SocketBridge = SocketBridge(this)
    /**
     * Stays null until setConnectionListener runs, and most relays use ?. so earlier events are
     * dropped silently. onDeviceConnected uses !! and throws instead.
     */
    private var callback: ConnectionAttemptListener? = null
    /**
     * Set only by connectTo and read with !! in dismissDialogs, so clearParams running between the
     * two makes dismissDialogs throw.
     */
    private var deviceName: String? = null
    /**
     * Becomes true only in dismissDialogs and gates sendData; clearParams is the only place it is
     * reset.
     */
    private var connected = false

    override fun destroy() {}

    /**
     * Shared reset used by disconnect, resume, onDisconnected and onConnectionFailed.
     */
    private fun clearParams() {
        connected = false
        deviceName = null
        EventLogger.logEvent3("clearing params")
    }

    override fun getTitle(): String? {
        return super<ConnectionListener>.getTitle()
    }

    override fun onConnecting() {
        callback?.onSetupStarted()
    }

    /**
     * The bridge's disconnect calls onDisconnected back, so clearParams runs a second time and the
     * callback then receives onSearching.
     */
    override fun disconnect() {
        clearParams()
        socketBridge.disconnect()
    }

    override fun onStopped() {
        EventLogger.logEvent3("reporting back the search has ended (from the connect sdk)")
        callback?.onSearchFinished()
    }

    override fun getTimeout(): Long {
        return searchTimeout
    }

    /**
     * Only three keys are listed, and each id (exit, menu, vod) has a matching case in sendData.
     */
    override fun getCommands(): Array<RemoteKey> {
        return arrayOf(
            ButtonList(
                arrayOf(
                    KeyButton("exit", "Exit"),
                    KeyButton("menu", "Menu"),
                    KeyButton("vod", "Vod")
                ).asList()
            )
        )
    }

    override fun getContext(): Context? {
        return callback?.context
    }

    override fun getName(): String {
        return super<ConnectionListener>.getName()
    }

    override fun getPrompt(): String {
        return super<SmartRemote>.getPrompt()
    }

    override fun startSearch() {
        super<SmartRemote>.startSearch()
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Reached from SocketBridge.onDeviceConnected during connectTo, so a connect counts as
     * complete here without waiting for any reply from the socket.
     */
    override fun dismissDialogs() {
        EventLogger.logEvent3("reporting connection successful")
        connected = true
        callback?.showMessage(deviceName!!)
    }

    override fun isSearching(): Boolean {
        return super<SmartRemote>.isSearching()
    }

    override fun pause() {
        super<SmartRemote>.pause()
    }

    /**
     * Despite the name, this clears state and disconnects the socket client rather than restarting
     * anything.
     */
    override fun resume() {
        EventLogger.logEvent3("requesting to stop the connection attempt")
        clearParams()
        socketBridge.stopSocket()
    }

    /**
     * Reached both when the socket drops and after an explicit disconnect; the callback goes back
     * to its searching state.
     */
    override fun onDisconnected() {
        EventLogger.logEvent3("on disconnected")
        clearParams()
        callback?.onSearching()
    }

    /**
     * The bridge immediately calls onStopped on this object, so the callback gets onSearchFinished
     * during this same call.
     */
    override fun stopSearch() {
        EventLogger.logEvent3("asked to stop the search")
        socketBridge.notifySearchEnded()
    }

    override fun getNoRemoteMessage(): String {
        return super<SmartRemote>.getNoRemoteMessage()
    }

    override fun showMessage(msg: String) {
        super<ConnectionListener>.showMessage(msg)
    }

    private fun sendCommand(command: String) {
        socketBridge.sendCommand(command)
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        super<ConnectionListener>.setDialogActions(dialogActions)
    }

    /**
     * If the socket is already open the bridge requests the device list at once; otherwise it
     * connects first and requests the list in onConnected.
     */
    override fun connect(context: Context) {
        socketBridge.connect(context)
    }

    /**
     * Throws if the device is not a HotBoxItem; its id is also used as its ip.
     */
    override fun onDeviceConnected(device: BaseDeviceItem) {
        device as HotBoxItem
        device.ip = device.getId()
        EventLogger.logEvent3("report back found device: ${device.getName()} and id: ${device.getId()} and status: ${device.getStatus()}")
        // Each device in a list from the bridge's onMessages triggers its own onDeviceSelected
        // call; throws if setConnectionListener was never called.
        callback!!.onDeviceSelected(SmartRemoteItem(this, device))
    }

    override fun onConnectionFailed(errorCode: Int?, message: String?) {
        EventLogger.logEvent3("reporting connection failed")
        clearParams()
        callback?.onConnectionFailed()
    }

    /**
     * The name is stored before the bridge is told, because the bridge calls dismissDialogs back
     * synchronously and that reads deviceName.
     */
    override fun connectTo(contactableDevice: HotBoxItem, force: Boolean) {
        deviceName = contactableDevice.getName()
        contactableDevice.getId()
        EventLogger.logEvent3("gained friendly name and id. Trying to connect")
        socketBridge.onDeviceConnected(contactableDevice)
    }

    // Maps remote key names to the codes sent over the socket; unknown keys send nothing
    override fun sendData(cmd: String) {
        // Keys pressed before dismissDialogs or after any clearParams are dropped without an
        // error.
        if (!connected) {
            return
        }
            // Every mapped code goes out through the bridge with SocketCommands.keyPressParams().
            // esc and exit share one code, as do play and pause, and search sends its own name as
            // the command.
            when (cmd) {
                "power" -> sendCommand("63232")
                "0" -> sendCommand("48")
                "1" -> sendCommand("49")
                "2" -> sendCommand("50")
                "3" -> sendCommand("51")
                "4" -> sendCommand("52")
                "5" -> sendCommand("53")
                "6" -> sendCommand("54")
                "7" -> sendCommand("55")
                "8" -> sendCommand("56")
                "9" -> sendCommand("57")
                "esc", "exit" -> sendCommand("63274")
                "chan_up" -> sendCommand("63237")
                "chan_down" -> sendCommand("63236")
                "i" -> sendCommand("63273")
                "red" -> sendCommand("63264")
                "green" -> sendCommand("63265")
                "blue" -> sendCommand("63267")
                "yellow" -> sendCommand("63266")
                "rec" -> sendCommand("63242")
                "play", "pause" -> sendCommand("63241")
                "stop" -> sendCommand("63238")
                "rew" -> sendCommand("63243")
                "ff" -> sendCommand("63244")
                "up" -> sendCommand("38")
                "left" -> sendCommand("37")
                "right" -> sendCommand("39")
                "down" -> sendCommand("40")
                "select" -> sendCommand("13")
                "vod" -> sendCommand("63281")
                "fav" -> sendCommand("61466")
                "lng" -> sendCommand("61470")
                "menu" -> sendCommand("63270")
                "lc" -> sendCommand("63271")
                "msg" -> sendCommand("61498")
                "search" -> sendCommand("search")
                else -> {}
            }
    }

    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        this.callback = callback
    }
}
