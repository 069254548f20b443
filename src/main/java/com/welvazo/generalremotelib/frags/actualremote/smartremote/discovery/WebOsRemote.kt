/*
 * Drives a webOS television as a smart remote through Connect SDK. startSearch registers the webOS
 * service with SSDP discovery, connect starts the discovery base class, and connectTo attaches
 * this object as the device's listener before connecting. The device callbacks then drive the
 * shared state of device, webOsService and connected: onDeviceReady fills it in, and failures and
 * disconnects clear it through resetConnection. sendData turns key names into key, media, volume,
 * TV, power or text-input commands, but only once onDeviceReady has stored a webOS service.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery

import android.content.Context
import android.os.Handler
import android.text.InputType
import android.util.Log
import com.connectsdk.core.TextInputStatusInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DeviceService
import com.connectsdk.service.WebOSTVService
import com.connectsdk.service.capability.TextInputControl.TextInputStatusListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.WebAppSession.MessageListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.TextKeys
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.ExtraControls
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingDialog
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

/**
 * Serves the remote screen through SmartRemote, receives Connect SDK device callbacks, and passes
 * a typed pairing key back through PairingListener.
 */
class WebOsRemote : AbstractDeviceDiscovery(), SmartRemote<ConnectableDeviceItem>,
    ConnectableDeviceListener, PairingListener
{
    // Becomes true only in onDeviceReady when a "webOS TV" service is found, and clearState sets
    // it back to false; while it is false, sendData drops every key.
    private var connected = false
    private var webOsService: WebOSTVService? = null
    private var device: ConnectableDevice? = null
    private var view: ConnectionAttemptListener? = null
    // Every key, media, volume, TV and power command shares this one result listener, so the
    // results are only logged.
    private var messageListener: MessageListener = LogMessageListener()

    private val handler = Handler()
    private var pairingPrompt: PairingDialog? = null

    // Kept on this side and never read back from the TV, so the first "mutee" press after creation
    // sends mute = true whatever the TV's real state is.
    private var muted = false

    // Runs disconnect first, so the device listener is removed and state is cleared before the
    // view is told; view must already be set through setConnectionListener, or the !! throws.
    private fun resetConnection() {
        disconnect()
        view!!.onConnectionFailed()
        view!!.onSearching()
    }

    private fun clearState() {
        connected = false
        webOsService = null
        device = null
    }

    // One dialog is made on first use and then reused; it asks for digits only and uses the
    // listener's context, so the listener should be set first.
    private fun showPairingPrompt() {
        if (pairingPrompt == null)
            pairingPrompt = PairingDialog(view?.context, this, InputType.TYPE_CLASS_NUMBER)
        view?.setDialogActions(pairingPrompt!!)
    }

    // The status listener ignores every result; this depends on webOsService being non-null, which
    // holds because onDeviceReady assigns it just before the call.
    private fun subscribeTextInput() {
        webOsService!!.subscribeTextInputStatus(EmptyTextInputListener())
    }

    // Sends the key typed into the pairing dialog to the device being connected, and does nothing
    // if connectTo has not set a device yet.
    override fun sendPairingKey(userInput: String) {
        device?.sendPairingKey(userInput)
    }

    // Errors from the service's disconnect are swallowed, so the listener removal and the state
    // reset still run after a failing disconnect.
    override fun disconnect() {
        try {
            webOsService?.disconnect()
        }catch (ig: Exception){}
        device?.removeListener(this)
        clearState()
    }

    override fun onStopped() {
        view?.onConnecting()
    }

    // The "vole+" and "vole-" names here must match the volume cases in sendData, or those buttons
    // do nothing.
    override fun getCommands(): Array<RemoteKey> = arrayOf(
        ExtraControls(),
        ButtonList(listOf(
            KeyButton("back", "Back"),
            KeyButton("home", "Home"),
            RemoteButtonController.keyboardButton,
            KeyButton("vole+", "Vol +"),
            KeyButton("vole-", "Vol -"),
        ))
    )

    // Only registers the webOS service type with SSDP; the scan itself starts when connect calls
    // the base class start.
    override fun startSearch() {
        DiscoveryManager.getInstance().registerDeviceService(WebOSTVService::class.java, SSDPDiscoveryProvider::class.java)
    }

    override fun isConnected(): Boolean = connected

    // Coming back to the screen drops any open connection, so the user has to pick a device again.
    override fun resume() {
        disconnect()
    }

    override fun onCapabilityUpdated(
        device: ConnectableDevice,
        added: MutableList<String>,
        removed: MutableList<String>
    ) {
        println(removed)
    }

    override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
        println(error)
        resetConnection()
    }

    override fun onDeviceDisconnected(device: ConnectableDevice) {
        resetConnection()
    }

    // Checks every service on the device and keeps only the one named exactly "webOS TV"; a device
    // with two services, one of them "webOS TV", stores just that one. webOsService is assigned
    // before subscribeTextInput because that method dereferences it.
    override fun onDeviceReady(device: ConnectableDevice) {
        val services = device.services
        for (service in services){
            if(service.serviceName == "webOS TV") {
                webOsService = service as WebOSTVService
                connected = true
                subscribeTextInput()
                view!!.showMessage(device.friendlyName)
            }
        }
    }

    // The pairing type is ignored and the numeric dialog is shown every time; the key the user
    // types comes back through sendPairingKey.
    override fun onPairingRequired(
        device: ConnectableDevice,
        service: DeviceService,
        pairingType: DeviceService.PairingType
    ) {
        println(service)
        showPairingPrompt()
    }

    override fun stopSearch() {
        super.stop()
    }

    // Wraps the found device together with this remote, so the item the view selects knows which
    // remote handles it.
    override fun onDeviceConnected(device: BaseDeviceItem) {
        view!!.onDeviceSelected(SmartRemoteItem(this, device))
    }

    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        view = callback
    }

    // Starts discovery only; the real connection to a chosen device happens in connectTo.
    override fun connect(context: Context) {
        super.start(context)
    }

    override fun getTimeout(): Long = 60L

    // This object is registered as the device listener before connect, so the ready, pairing and
    // failure callbacks come back here until disconnect removes it. The retry flag is not used.
    override fun connectTo(contactableDevice: ConnectableDeviceItem, retry: Boolean) {
        device = contactableDevice.connectableDevice
        device!!.addListener(this)
        device!!.connect()
    }

    // Maps a key name to the matching webOS control command; other text keys are typed as text.
    override fun sendData(cmd: String) {
        // Keys pressed before onDeviceReady, or after a reset, are dropped without any callback to
        // the view.
        if (!connected)
            return
        // Several names share a command: "ok" and "select" press OK; "back" and "exit" go back;
        // "home", "menu" and "smart" go home; "delete", "del" and "backspace" delete; "space" and
        // " " type a space.
        when(cmd){
            "delete" -> webOsService!!.textInputControl.sendDelete()
            "select" -> webOsService!!.keyControl.ok(messageListener)
            " " -> webOsService!!.textInputControl.sendText(" ")
            "-" -> webOsService!!.textInputControl.sendText("-")
            ";" -> webOsService!!.textInputControl.sendText(";")
            "=" -> webOsService!!.textInputControl.sendText("=")
            "@" -> webOsService!!.textInputControl.sendText("@")
            "ff" -> webOsService!!.mediaControl.fastForward(messageListener)
            "ok" -> webOsService!!.keyControl.ok(messageListener)
            "up" -> webOsService!!.keyControl.up(messageListener)
            "ch+" -> webOsService!!.tvControl.channelUp(messageListener)
            "ch-" -> webOsService!!.tvControl.channelDown(messageListener)
            "del" -> webOsService!!.textInputControl.sendDelete()
            "rew" -> webOsService!!.mediaControl.rewind(messageListener)
            "back" -> webOsService!!.keyControl.back(messageListener)
            "down" -> webOsService!!.keyControl.down(messageListener)
            "exit" -> webOsService!!.keyControl.back(messageListener)
            "home" -> webOsService!!.keyControl.home(messageListener)
            "left" -> webOsService!!.keyControl.left(messageListener)
            "menu" -> webOsService!!.keyControl.home(messageListener)
            "play" -> webOsService!!.mediaControl.play(messageListener)
            "stop" -> webOsService!!.mediaControl.stop(messageListener)
            "enter" -> webOsService!!.textInputControl.sendEnter()
            "mutee" -> {
                // The flag flips before the command is sent, so two presses send true and then
                // false, and the flag stays flipped even if the TV reports an error.
                muted = !muted
                webOsService!!.volumeControl.setMute(muted, messageListener)
            }
            "pause" -> webOsService!!.mediaControl.pause(messageListener)
            "power" -> webOsService!!.powerControl.powerOff(messageListener)
            "right" -> webOsService!!.keyControl.right(messageListener)
            "smart" -> webOsService!!.keyControl.home(messageListener)
            "space" -> webOsService!!.textInputControl.sendText(" ")
            "vole+" -> webOsService!!.volumeControl.volumeUp(messageListener)
            "vole-" -> webOsService!!.volumeControl.volumeDown(messageListener)
            "backspace" -> webOsService!!.textInputControl.sendDelete()
            "0" -> webOsService!!.textInputControl.sendText("0")
            "1" -> webOsService!!.textInputControl.sendText("1")
            "2" -> webOsService!!.textInputControl.sendText("2")
            "3" -> webOsService!!.textInputControl.sendText("3")
            "4" -> webOsService!!.textInputControl.sendText("4")
            "5" -> webOsService!!.textInputControl.sendText("5")
            "6" -> webOsService!!.textInputControl.sendText("6")
            "7" -> webOsService!!.textInputControl.sendText("7")
            "8" -> webOsService!!.textInputControl.sendText("8")
            "9" -> webOsService!!.textInputControl.sendText("9")
            "[" -> webOsService!!.textInputControl.sendText("[")
            "\\" -> webOsService!!.textInputControl.sendText("\\")
            "]" -> webOsService!!.textInputControl.sendText("]")
            else->{
                // Any other name is typed as text only if TextKeys accepts it as a text key; other
                // names are ignored.
                if(TextKeys.isTextKey(cmd))
                    webOsService!!.textInputControl.sendText(cmd)
            }
        }
    }

    override fun destroy() {
    }

    companion object {
    }


    // Logs each outcome under the "tvlog" tag; onMessage writes the same text as onSuccess, so the
    // log does not tell the two apart.
    class LogMessageListener : MessageListener {
        override fun onSuccess(sResponse: Any?) {
            Log.d("tvlog", "success lg adapter")
        }

        override fun onError(error: ServiceCommandError?) {
            Log.d("tvlog", "failure lg adapter")
        }

        override fun onMessage(message: Any?) {
            Log.d("tvlog", "success lg adapter")
        }


    }

    // Lets the text-input subscription be made without acting on status updates or errors.
    class EmptyTextInputListener : TextInputStatusListener {
        override fun onSuccess(`object`: TextInputStatusInfo?) {}
        override fun onError(error: ServiceCommandError?) {}
    }
}
