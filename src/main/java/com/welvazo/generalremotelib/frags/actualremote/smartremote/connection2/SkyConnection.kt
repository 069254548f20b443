/*
 * Connects to a Sky box over a socket and exposes it to the app as a smart remote, scan source and
 * connection listener at once. onStarted offers a saved device and an add-TV entry to the
 * listener. connectTo or onIpEntered stores the name and IP and asks SocketConnector to connect.
 * SocketConnector reads the IP back through getTitle as its host, then reports the outcome here
 * through dismissDialogs on success, onConnectionFailed or onDisconnected. sendData turns command
 * names into integer key codes only while connected. setConnectionListener must run first, since
 * several paths dereference the listener with !!.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import app.main.Strings
import analytics.EventLogger
import app.remote.prefs.PrefsStore
import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.devicescan.BaseScanFragment
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.AddTvItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ManualDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.InstructionVideoView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import java.util.Random

class SkyConnection(simplifiedManufactureName: String) : BaseScanFragment(), SmartRemote<BaseDeviceItem>, ConnectionListener,
    InstructionCallback, InstructionVideoView.InstructionVideoCallback {

    /**
     * Shared by every instance: each constructor overwrites manufacturerName, and isSearching
     * compares against whatever value was written last.
     */
    companion object{
        var manufacturerName: String = "sky"
            private set

        private var timeoutSeconds: Long = 15L

    }
    private val socket: SocketConnector
    private val instructions: ProviderInstructions

    private var callback: ConnectionAttemptListener? = null

    /**
     * Set true only in dismissDialogs and cleared by resetParams; sendData drops every command
     * while this is false.
     */
    private var connected = false
    /**
     * Doubles as the title that SocketConnector reads as its host; while this is null, tryConnect
     * reports failure without opening a socket.
     */
    private var ipAddress: String? = null
    private var deviceName: String? = null
    private var dialogs: InstructionVideoView? = null

    init {
        manufacturerName = simplifiedManufactureName
        socket = SocketConnector(this)
        instructions = ProviderInstructions(this)
    }

    /**
     * deviceName is left as is, so dismissDialogs after a later reconnect still sees the last name
     * set by connectToDevice.
     */
    private fun resetParams() {
        connected = false
        ipAddress = null
        EventLogger.logEvent3("clearing params")
    }

    private fun stopInstructionVideo() {
        instructions.stopInstructionVideo()
    }

    /**
     * With a context, the listener is told setup started and the instructions are shown; without
     * one, the attempt fails at once. Throws if no listener has been set.
     */
    private fun startSearchOrFail() {
        if (callback!!.context != null) {
            callback!!.onSetupStarted()
            if (callback!!.context != null) {
                instructions.showInstructions(callback!!.context!!)
            }
        } else {
            callback!!.onConnectionFailed()
        }
    }

    override fun disconnect() {
        socket.disconnectClient()
    }

    override fun pause() {
    }

    /**
     * Both fields must be set before tryConnect, because the socket side reads the host through
     * getTitle during that call.
     */
    private fun connectToDevice(
        deviceName: String,
        ipAddress: String
    ) {
        this.ipAddress = ipAddress
        this.deviceName = deviceName
        socket.tryConnect()
    }

    override fun getTimeout(): Long {
        return SkyConnection.timeoutSeconds
    }

    /**
     * The saved device is offered first when both stored values are non-empty, the add-TV item is
     * always offered, and the base scan starts last.
     */
    override fun onStarted(context: Context) {
        EventLogger.logEvent3("asked to search")

        val oldDeviceName = PrefsStore.getInstance().getSkyLastRemoteName()
        val oldDeviceIp = PrefsStore.getInstance().getSkyLastRemoteIp()
        if (isValidDevice(oldDeviceName, oldDeviceIp)) {
            onDeviceConnected(
                ManualDeviceItem(oldDeviceName, oldDeviceIp)
            )
        }
        onDeviceConnected(AddTvItem(context))
        super.onStarted(context)
    }

    /**
     * Offers a single ButtonList holding three keys.
     */
    override fun getCommands(): Array<RemoteKey?> {
        return arrayOf(
            ButtonList(
                listOf<KeyButton>(
                    KeyButton("back", "Back"),
                    KeyButton("sky", "Sky"), KeyButton(
                        "home",
                        "Home"
                    )
                )
            )
        )
    }

    override fun getContext(): Context? {
        return if (callback != null) callback!!.context else null
    }

    override fun getName(): String {
        return super<ConnectionListener>.getName()
    }

    override fun startSearch() {
        super<SmartRemote>.startSearch()
    }

    override fun connect(context: Context) {
        start(context)
    }

    override fun showMessage(msg: String) {
        super<ConnectionListener>.showMessage(msg)
    }

    override fun onConnecting() {
        super<ConnectionListener>.onConnecting()
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Success path, reached on the main thread via SocketConnector.onBufferReady. The IP is
     * replaced by the address the socket actually reached, and name, IP and current port are then
     * persisted so onStarted and tryConnect can reuse them. deviceName!! requires that
     * connectToDevice ran before.
     */
    override fun dismissDialogs() {
        EventLogger.logEvent3("reporting connection successful")
        connected = true
        stopInstructionVideo()
        if (dialogs != null) {
            dialogs!!.dismissDialog()
        }
        ipAddress = socket.getHostAddress()
        if (ipAddress == null) {
            ipAddress = socket.getHostAddress()
        }
        socket.saveLastDevice(deviceName!!, ipAddress!!)
        if (callback != null) {
            callback!!.showMessage(deviceName!!)
        }
    }

    /**
     * The stop event is forwarded to the listener as onConnecting.
     */
    override fun onStopped() {
        if (callback != null) callback!!.onConnecting()
    }

    override fun isSearching(): Boolean {
        return manufacturerName == "tatasky"
    }

    /**
     * Closes the socket client, which ends any attempt in progress.
     */
    override fun resume() {
        socket.closeClient()
        EventLogger.logEvent3("requesting to stop the connection attempt")
    }

    /**
     * Cancelling reports failure but keeps connected and the IP, unlike onDismissed below.
     */
    override fun onCancel() {
        reportConnectionFailed(Strings.error_cant_connect_smart_remote, null)
    }

    /**
     * Clears state first, so a later getTitle returns null until a new device is chosen.
     */
    override fun onDismissed() {
        resetParams()
        reportConnectionFailed(Strings.error_cant_connect_smart_remote, null)
    }

    /**
     * Posted by SocketConnector after a closed socket or write error; clears state, closes the
     * dialog and returns the listener to searching.
     */
    override fun onDisconnected() {
        EventLogger.logEvent3("on disconnected")
        resetParams()
        if (dialogs != null) {
            dialogs!!.dismissDialog()
        }
        if (callback != null) {
            callback!!.onSearching()
        }
    }

    override fun stopSearch() {
        EventLogger.logEvent3("asked to stop the search")
        super.stop()
    }

    /**
     * Manual entries get a generated name of "sky_" plus 0 to 99, for example "sky_42".
     */
    override fun onIpEntered(ip: String) {
        connectToDevice("sky_" + Random().nextInt(100), ip)
    }

    override fun getNoRemoteMessage(): String {
        return "Failed.\nWant to try to connect to Sky with WiFi?"
    }

    private fun reportConnectionFailed(
        integer: Int?,
        s: String?
    ) {
        if (callback != null) {
            callback!!.onConnectionFailed(integer, s)
        }
    }

    /**
     * If the Tatasky instructions take over (the call returns true), the failure is not passed to
     * the listener.
     */
    private fun handleConnectionFailure(
        integer: Int?,
        s: String?
    ) {
        EventLogger.logEvent3("reporting connection failed")
        resetParams()
        val context: Context? = getContext()
        if (context != null) {
            if (instructions.showConnectionForTatasky(context)) {
                return
            }
        }
        reportConnectionFailed(integer, s)
    }

    /**
     * Wraps the device in a SmartRemoteItem bound to this connection and hands it to the listener
     * as a selection.
     */
    override fun onDeviceConnected(device: BaseDeviceItem) {
        EventLogger.logEvent3("report back found device: " + device.friendlyName + " and ip: " + device.ip)
        callback!!.onDeviceSelected(SmartRemoteItem(this, device))
    }

    /**
     * Only the empty string is rejected.
     */
    private fun isValidDevice(name: String?, ip: String?): Boolean {
        return name != "" && ip != ""
    }

    override fun getTitle(): String? {
        return ipAddress
    }

    /**
     * A device with a non-empty name and IP is connected directly; any other falls back to the
     * instruction-led setup.
     */
    override fun connectTo(
        contactableDevice: BaseDeviceItem,
        retry: Boolean
    ) {
        if (isValidDevice(contactableDevice.friendlyName, contactableDevice.ip)) {
            connectToDevice(contactableDevice.friendlyName, contactableDevice.ip)
        } else {
            startSearchOrFail()
        }
    }

    override fun destroy() {
    }

    override fun getPrompt(): String {
        return "Try to control the device without WiFi"
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        callback!!.setDialogActions(dialogActions)
    }

    override fun onConnectionFailed(
        integer: Int?,
        s: String?
    ) {
        // The instruction video is stopped before failure handling so that it does not keep
        // running behind the error.
        stopInstructionVideo()
        handleConnectionFailure(integer, s)
    }

    /**
     * Unknown names are ignored silently. Several names share one code: "back", "exit" and
     * "back_up" all send 2.
     */
    override fun sendData(cmd: String) {
        if (!connected) return
        when (cmd) {
            "organiser" -> sendKeyCode(10)
            "active" -> sendKeyCode(8)
            "cancel" -> sendKeyCode(57357)
            "mosaic" -> sendKeyCode(57356)
            "tv_mute" -> sendKeyCode(57349)
            "rewind" -> sendKeyCode(71)
            "search" -> sendKeyCode(10)
            "select" -> sendKeyCode(1)
            "yellow" -> sendKeyCode(34)
            "box_office" -> sendKeyCode(240)
            "back_up" -> sendKeyCode(2)
            "showcase" -> sendKeyCode(240)

            "R" -> sendKeyCode(67)
            "i" -> sendKeyCode(14)
            "ff" -> sendKeyCode(69)
            "up" -> sendKeyCode(16)
            "fav" -> sendKeyCode(15)
            "low" -> sendKeyCode(57362)
            "rch" -> sendKeyCode(57361)
            "rew" -> sendKeyCode(71)
            "sky" -> sendKeyCode(241)
            "+vol" -> sendKeyCode(57347)
            "-vol" -> sendKeyCode(57348)
            "apps" -> sendKeyCode(8)
            "back" -> sendKeyCode(2)
            "blue" -> sendKeyCode(35)
            "down" -> sendKeyCode(17)
            "exit" -> sendKeyCode(2)
            "help" -> sendKeyCode(9)
            "home" -> sendKeyCode(11)
            "left" -> sendKeyCode(18)
            "plan" -> sendKeyCode(66)
            "play" -> sendKeyCode(64)
            "stop" -> sendKeyCode(66)
            "text" -> sendKeyCode(15)
            "green" -> sendKeyCode(33)
            "guide" -> sendKeyCode(11)
            "mutee" -> sendKeyCode(57349)
            "pause" -> sendKeyCode(65)
            "power" -> sendKeyCode(0)
            "right" -> sendKeyCode(19)
            "vole+" -> sendKeyCode(57347)
            "vole-" -> sendKeyCode(57348)
            "side_bar" -> sendKeyCode(8)
            "tv_guide" -> sendKeyCode(11)
            "tv_power" -> sendKeyCode(61184)
            "chan_up" -> sendKeyCode(6)
            "tata_home" -> sendKeyCode(241)
            "on_demand" -> sendKeyCode(240)
            "stand_by" -> sendKeyCode(57344)
            "services" -> sendKeyCode(10)
            "settings" -> sendKeyCode(10)
            "chan_down" -> sendKeyCode(7)
            "interactive" -> sendKeyCode(8)

            "0" -> sendKeyCode(48)
            "1" -> sendKeyCode(49)
            "2" -> sendKeyCode(50)
            "3" -> sendKeyCode(51)
            "4" -> sendKeyCode(52)
            "5" -> sendKeyCode(53)
            "6" -> sendKeyCode(54)
            "7" -> sendKeyCode(55)
            "8" -> sendKeyCode(56)
            "9" -> sendKeyCode(57)

            "rec" -> sendKeyCode(67)
            "red" -> sendKeyCode(32)
        }
    }

    /**
     * Delivery and its errors are left to the socket client, whose write errors come back as
     * onDisconnected.
     */
    private fun sendKeyCode(keyCode: Int) {
        socket.sendKeyCode(keyCode)
    }

    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        this.callback = callback
    }
}
