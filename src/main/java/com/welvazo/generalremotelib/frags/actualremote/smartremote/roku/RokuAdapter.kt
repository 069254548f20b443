/*
 * Adapts Roku devices found through Connect SDK to the app's SmartRemote interface, so the remote
 * UI can discover a device, connect to it and send keys to it. The usual flow is:
 * setConnectionListener, then startSearch to register Roku over SSDP, then connect(context) to
 * start discovery. Found devices reach the listener through onDeviceConnected, and connectTo opens
 * the connection. Once onDeviceReady fires, sendData turns command strings into RokuService calls.
 * The fields connectableDevice, rokuService and connected are the state these callbacks share, and
 * resetState clears them on disconnect.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.roku

import android.content.Context
import android.util.Log
import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.RokuService
import com.connectsdk.service.capability.TextInputControl
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.WebAppSession
import com.welvazo.generalremotelib.frags.actualremote.smartremote.TextKeys
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.AbstractDeviceDiscovery
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.ExtraControls
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

class RokuAdapter : AbstractDeviceDiscovery(), SmartRemote<ConnectableDeviceItem>, ConnectableDeviceListener {

    /**
     * Set by connectTo and cleared by resetState; disconnect uses it to cancel pairing and close
     * the device link.
     */
    private var connectableDevice: ConnectableDevice? = null
    /**
     * Assigned only in onDeviceReady; every sendData branch dereferences it with !!, so it relies
     * on the connected check.
     */
    private var rokuService: RokuService? = null
    private var callback: ConnectionAttemptListener? = null

    /**
     * One shared listener for all commands; it only logs, so a failed command does not change the
     * connection state.
     */
    private val messageListener = RokuMessageListener()
    /**
     * Becomes true only when onDeviceReady finds a service named "Roku"; sendData ignores all
     * commands while it is false.
     */
    private var connected: Boolean = false

    override fun destroy() {}

    /**
     * The three callbacks only log; success and incoming messages produce the same log text.
     */
    private class RokuMessageListener : WebAppSession.MessageListener {
        override fun onSuccess(`object`: Any?) {
            Log.d("remote_dev", "success roku adapter")
        }

        override fun onError(error: ServiceCommandError?) {
            Log.d("remote_dev", "failure roku adapter")
        }

        override fun onMessage(message: Any?) {
            Log.d("remote_dev", "success roku adapter")
        }
    }

    /**
     * Clears the device state but keeps the callback listener, so a later search can report to the
     * same listener without calling setConnectionListener again.
     */
    private fun resetState() {
        connected = false
        rokuService = null
        connectableDevice = null
    }

    /**
     * Subscribed after connecting, but both outcomes are ignored.
     */
    private class RokuTextInputListener : TextInputControl.TextInputStatusListener {
        override fun onSuccess(textInputStatusInfo: TextInputStatusInfo?) {}

        override fun onError(error: ServiceCommandError?) {}
    }

    /**
     * Precondition: rokuService must already be set, which onDeviceReady guarantees by assigning
     * it just before the call.
     */
    private fun subscribeTextInputStatus() {
        rokuService!!.subscribeTextInputStatus(RokuTextInputListener())
    }

    override fun disconnect() {
        // Teardown goes from the pairing to the device and then the service; any exception is
        // swallowed, so resetState below still runs.
        try {
            connectableDevice?.cancelPairing()
            connectableDevice?.disconnect()
            rokuService?.disconnect()
        } catch (_: Exception) {

        }
        resetState()
    }

    override fun onStopped() {
        // When discovery stops, the listener is told onConnecting; if no listener was set, the
        // safe call skips it.
        callback?.onConnecting()
    }

    override fun getCommands(): Array<RemoteKey> {
        // The ids "back", "home", "vole+" and "vole-" match branches in sendData, so these buttons
        // route straight to keyControl or volume calls.
        return arrayOf(
            ExtraControls(),
            ButtonList(
                listOf(
                    KeyButton("back", "Back"),
                    KeyButton("home", "Home"),
                    RemoteButtonController.keyboardButton,
                    KeyButton("vole+", "Vol +"),
                    KeyButton("vole-", "Vol -"),
                )
            )
        )
    }


    /**
     * Only registers the Roku service with SSDP discovery on the shared DiscoveryManager; scanning
     * itself begins through connect(context), which calls start.
     */
    override fun startSearch() {
        val discoveryManager: DiscoveryManager = DiscoveryManager.getInstance()
        discoveryManager.registerDeviceService(
            RokuService::class.java,
            SSDPDiscoveryProvider::class.java
        )
    }

    override fun isConnected(): Boolean {
        return connected
    }

    override fun isSearching(): Boolean {
        // Explicitly picks SmartRemote's default implementation of this method.
        return super<SmartRemote>.isSearching()
    }

    override fun pause() {
        super<SmartRemote>.pause()
    }

    override fun resume() {
        disconnect()
    }

    override fun onCapabilityUpdated(device: ConnectableDevice, added: List<String>, removed: List<String>) {
        println(removed)
    }

    override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
        println(error)
    }

    /**
     * Requires setConnectionListener to have been called. The listener is told onSearching before
     * the state is cleared, so connected becomes false right afterwards.
     */
    override fun onDeviceDisconnected(device: ConnectableDevice) {
        callback!!.onSearching()
        resetState()

    }

    override fun onDeviceReady(device: ConnectableDevice) {
        // Every service named "Roku" is handled. With two matches, the later one becomes
        // rokuService and showMessage runs twice; with none, connected stays false.
        device.services.forEach {
            if (it.serviceName == "Roku") {
                rokuService = (it as RokuService)
                connected = true
                subscribeTextInputStatus()
                callback!!.showMessage(device.friendlyName)
            }
        }
    }

    override fun onPairingRequired(
        device: ConnectableDevice,
        service: DeviceService,
        pairingType: DeviceService.PairingType
    ) {
        println(service)
    }

    override fun stopSearch() {
        super.stop()
    }

    override fun getNoRemoteMessage(): String {
        return super<SmartRemote>.getNoRemoteMessage()
    }

    override fun onDeviceConnected(device: BaseDeviceItem) {
        // Wraps the discovered device together with this adapter, so the selected item can call
        // back into this remote. Throws if no connection listener was set.
        callback!!.onDeviceSelected(SmartRemoteItem(this,device))
    }

    override fun setConnectionListener(callback:ConnectionAttemptListener){
        this.callback = callback
    }

    override fun connect(context: Context) {
        // Starts discovery on the base class; startSearch must already have registered
        // RokuService, or SSDP will not report Roku devices.
        super.start(context)
    }

    override fun connectTo(contactableDevice: ConnectableDeviceItem, flag:Boolean) {
        // The listener is attached before connect() so that onDeviceReady and onDeviceDisconnected
        // reach this adapter for this connection.
        this.connectableDevice = contactableDevice.connectableDevice
        connectableDevice!!.addListener(this)
        connectableDevice!!.connect()
    }

    override fun getTimeout(): Long = 10L

    /**
     * Silently drops every command until onDeviceReady has set connected. Several keys share one
     * action: "delete", "del" and "backspace" all call sendDelete, "select" and "ok" both call
     * keyControl.ok, and " " and "space" both send a single space. For example, "vole+" calls
     * volUp and "rew" calls mediaControl.rewind.
     */
    override fun sendData(cmd: String) {
        if (!connected) {
            return
        }

        when (cmd) {
            "amazon"        -> rokuService!!.launchChannel("13", messageListener)
            "astrix"        -> rokuService!!.astrix(messageListener)
            "delete", "del","backspace" -> rokuService!!.textInputControl.sendDelete()
            "itvhub"        -> rokuService!!.launchChannel("42329", messageListener)
            "youtube"       -> rokuService!!.launchChannel("837", messageListener)
            "powere"        -> rokuService!!.powerOff(messageListener)
            "select"        -> rokuService!!.keyControl.ok(messageListener)
            " ", "space"    -> rokuService!!.textInputControl.sendText(" ")

            "-" -> rokuService!!.textInputControl.sendText("-")
            ";" -> rokuService!!.textInputControl.sendText(";")
            "=" -> rokuService!!.textInputControl.sendText("=")
            "@" -> rokuService!!.textInputControl.sendText("@")

            "ff" -> rokuService!!.mediaControl.fastForward(messageListener)
            "ok" -> rokuService!!.keyControl.ok(messageListener)
            "up" -> rokuService!!.keyControl.up(messageListener)
            "rew" -> rokuService!!.mediaControl.rewind(messageListener)
            "back" -> rokuService!!.keyControl.back(messageListener)
            "down" -> rokuService!!.keyControl.down(messageListener)
            "home" -> rokuService!!.keyControl.home(messageListener)
            "left" -> rokuService!!.keyControl.left(messageListener)
            "play" -> rokuService!!.mediaControl.play(messageListener)
            "enter" -> rokuService!!.textInputControl.sendEnter()
            "mutee" -> rokuService!!.volMute(messageListener)
            "nowtv" -> rokuService!!.launchChannel("20242", messageListener)
            "right" -> rokuService!!.keyControl.right(messageListener)
            "vole+" -> rokuService!!.volUp(messageListener)
            "vole-" -> rokuService!!.volDown(messageListener)
            "instantReplay" -> rokuService!!.instantReplay(messageListener)

            "crackle" -> rokuService!!.launchChannel("837", messageListener)
            "netflix" -> rokuService!!.launchChannel("12", messageListener)
            "iplayer" -> rokuService!!.launchChannel("11703", messageListener)

            "0" -> rokuService!!.textInputControl.sendText("0")
            "1" -> rokuService!!.textInputControl.sendText("1")
            "2" -> rokuService!!.textInputControl.sendText("2")
            "3" -> rokuService!!.textInputControl.sendText("3")
            "4" -> rokuService!!.textInputControl.sendText("4")
            "5" -> rokuService!!.textInputControl.sendText("5")
            "6" -> rokuService!!.textInputControl.sendText("6")
            "7" -> rokuService!!.textInputControl.sendText("7")
            "8" -> rokuService!!.textInputControl.sendText("8")
            "9" -> rokuService!!.textInputControl.sendText("9")

            "[" -> rokuService!!.textInputControl.sendText("[")
            "\\" -> rokuService!!.textInputControl.sendText("\\")
            "]" -> rokuService!!.textInputControl.sendText("]")
            else -> if (TextKeys.isTextKey(cmd)) {
                // Any other command is sent as literal text only if TextKeys accepts it; for
                // example, a key such as "a" passing isTextKey goes out as sendText("a"). Anything
                // else is ignored without a log.
                rokuService!!.textInputControl.sendText(cmd)
            }
        }
    }

    companion object

}
