/*
 * Links the remote screen to a console through an XboxSession. Discovery hands each console it
 * finds to the listener as a SmartRemoteItem. connectTo binds the session's sender to the device
 * address, then either resumes a stored session or reconnects. sendData turns command strings into
 * button or media codes. Shared state is deviceIp, deviceName and connected: dismissDialogs sets
 * connected, and clearState resets all three. setConnectionListener must run before connect,
 * because onDeviceConnected dereferences the listener without a check.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.remote

import android.content.Context
import android.widget.Toast
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.AbstractDeviceDiscovery
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.ButtonCodes
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ManualDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpSettings
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

class SmartRemoteConnection : AbstractDeviceDiscovery(), SmartRemote<BaseDeviceItem>, ConnectionListener {
    companion object

    private var callback: ConnectionAttemptListener? = null
    private var connected = false
    private var deviceIp: String? = null
    private var deviceName: String? = null
    /**
     * The session gets this object as its listener, so its callbacks arrive in the override
     * methods below.
     */
    private val connector = XboxSession(this)

    private fun clearState() {
        deviceIp = null
        deviceName = null
        connected = false
    }

    fun notifyDisconnected() {
        if (callback != null) {
            callback!!.onSearching()
        }
    }

    /**
     * The value is in seconds; startSearch multiplies it by 1000, so discovery runs for 15000 ms.
     */
    override fun getTimeout(): Long {
        return 15
    }

    override fun showMessage(msg: String) {
        val context = getContext()
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun connectTo(contactableDevice: BaseDeviceItem, isPreviouslyConnectedDevice: Boolean) {
        deviceIp = contactableDevice.ip
        deviceName = contactableDevice.friendlyName
        // Clears the retry-exhausted flag so the new attempt starts without it.
        connector.isRetryExhausted = false
        // The sender is bound to the device address and console port before turnOn or reconnect
        // runs, and both of those use the sender.
        connector.getSender()!!.bind(
            deviceIp,
            UdpSettings.consolePort
        )
        // A saved session is resumed only when the stored credentials belong to this exact name
        // and address; otherwise the session reconnects from scratch.
        val existingSession = loadStoredDevice(deviceName!!, deviceIp!!)
        if (existingSession != null) {
            connector.turnOn(xboxObj = existingSession)
        } else {
            connector.reconnect()
        }
    }

    override fun getContext(): Context? {
        return if (callback == null) null else callback!!.context
    }

    /**
     * Throws if it is called before connectTo has set deviceName.
     */
    override fun getName(): String { //this is the targeted name
        return deviceName!!
    }

    override fun getTitle(): String? {
        return deviceIp
    }

    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * The session calls this when a connection succeeds, so connected is set here and the device
     * name is passed to the listener.
     */
    override fun dismissDialogs() {
        connected = true
        if (callback != null) {
            callback!!.showMessage(deviceName!!)
        }
        println("connection made! informing out")
    }

    // Discovery registers no Connect SDK service for the Xbox: the SmartGlass broadcast finds it.
    override fun startSearch() {
        connector.discover((getTimeout() * 1000).toInt()) { name, ip ->
            onDeviceConnected(ManualDeviceItem(name, ip))
        }
    }

    override fun stopSearch() {
        super.stop()
    }

    /**
     * Resuming drops any live session instead of restoring it.
     */
    override fun resume() {
        connector.disconnect()
    }

    override fun destroy() {}

    /**
     * This path handles a drop reported by the session. It resets state and returns the listener
     * to searching, but does not call connector.disconnect.
     */
    override fun onDisconnected() {
        clearState()
        notifyDisconnected()
    }

    /**
     * Local state is cleared before the session is told to disconnect.
     */
    override fun disconnect() {
        clearState()
        notifyDisconnected()
        connector.disconnect()
        notifyDisconnected()
    }

    override fun getCommands(): Array<RemoteKey?> {
        return arrayOf<RemoteKey?>(
            ButtonList(
                arrayOf(
                    KeyButton( "back", "back"),
                    KeyButton("nexus", "menu"),
                    KeyButton("playpause", "play/pause"),
                ).asList()
            )
        )
    }

    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        this@SmartRemoteConnection.callback = callback
    }

    /**
     * The order of the checks matters. Power is handled whatever the connection state. Every other
     * command is ignored while disconnected. A button mask is tried before a media key code.
     * Unknown commands do nothing.
     */
    override fun sendData(cmd: String) {
        println(cmd)

        // Power works while disconnected: it powers on and reconnects the console the last session
        // saved (XboxPrefKeys' name and address).
        if (cmd == "power") {
            if (!connected) {
                showMessage("Powering up. Hold on...")
                val saved = PrefsStore.getInstance()
                // Both saved preferences must exist; if no session has been saved yet, the !!
                // operators throw.
                connectTo(ManualDeviceItem(saved.getStringByKey(XboxPrefKeys.lastDeviceNameKey)!!,
                    saved.getStringByKey(XboxPrefKeys.lastDeviceIpKey)!!), false) //try and reconnect the target device.
            } else {
                connector.powerOff()
                disconnect()
            }
            return
        }
        if (!connected) { //we will only send data if we are connected
            return
        }
        // Both "play" and "pause" send the same playpause media code, so the console toggles
        // playback either way.
        if (cmd == "play" || cmd == "pause") {
            val code = ButtonCodes.mediaKeyCode("playpause")!!
            connector.sendControlCommand(code)
            return
        }
        // A command that has both a button mask and a media code is sent as a button.
        val key = ButtonCodes.buttonMask(cmd)
        if (key != null) {
            connector.sendCommand(key)
        } else {
            val alternateKey = ButtonCodes.mediaKeyCode(cmd)
            if (alternateKey != null) {
                connector.sendControlCommand(alternateKey)
            }
        }
    }

    /**
     * The numeric code is dropped; the listener always receives null for it.
     */
    override fun onConnectionFailed(code: Int?, message: String?) {
        if (callback != null){
            callback!!.onConnectionFailed(null, message)
        }
    }

    /**
     * The listener is told the remote is connecting when the session stops.
     */
    override fun onStopped() {
        if (callback != null) {
            callback!!.onConnecting()
        }
    }

    override fun onDeviceConnected(device: BaseDeviceItem) {
        callback!!.onDeviceSelected(SmartRemoteItem(this, device))
    }

    /**
     * A previously saved device is offered to the listener right away, before discovery starts
     * through super.start.
     */
    override fun connect(context: Context) {
        val oldDeviceName = PrefsStore.getInstance().getStringByKey(XboxPrefKeys.lastDeviceNameKey)
        val oldDeviceIp = PrefsStore.getInstance().getStringByKey(XboxPrefKeys.lastDeviceIpKey)
        if (hasStoredDevice(oldDeviceName, oldDeviceIp)) {
            onDeviceConnected(ManualDeviceItem(oldDeviceName!!, oldDeviceIp!!))
        }
        super.start(context)
    }

    /**
     * Returns null when the certificate has expired, when the secret key, live id or public key is
     * missing, or when the stored name or address differs from the target. For example, a console
     * at a new address always takes the reconnect path.
     */
    private fun loadStoredDevice(lastName: String, lastIp: String): SessionState? {
        if (connector.isCertExpired) return null

        val secretKey = PrefsStore.getInstance().getByteList(XboxPrefKeys.secretKey)
        val liveId = PrefsStore.getInstance().getStringByKey(XboxPrefKeys.liveIdKey)
        val publicKey = PrefsStore.getInstance().getByteList(XboxPrefKeys.publicKeyKey)
        val storedName = PrefsStore.getInstance().getStringByKey(XboxPrefKeys.lastDeviceNameKey)
        val storedIp = PrefsStore.getInstance().getStringByKey(XboxPrefKeys.lastDeviceIpKey)

        if (
            secretKey == null ||
            liveId == null ||
            publicKey == null ||
            storedName != lastName ||
            storedIp != lastIp
        ) return null

        return SessionState(
            secretKey.toByteArray(),
            publicKey.toByteArray(),
            liveId
        )
    }

    /**
     * Only null is checked, so empty strings still count as a stored device.
     */
    private fun hasStoredDevice(lastName: String?, lastIp: String?): Boolean {
        return lastName != null && lastIp != null
    }
}
