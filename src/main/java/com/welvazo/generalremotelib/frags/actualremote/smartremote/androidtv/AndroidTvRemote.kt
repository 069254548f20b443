/*
 * Controls an Android TV device through the remote support library's Device and Discoverer
 * classes. connect stores the context and starts discovery through the base class, and each found
 * device is passed to the callback as a SmartRemoteItem. connectTo then creates a Device whose
 * events arrive on deviceListener. deviceListener shows the pairing dialog when pairing is
 * required, sets the connected flag on configure success, and clears state on failure or
 * disconnect. sendData turns command strings into key presses, committed text or an app-opening
 * intent, and does so only while connected. setConnectionListener and connect must run before
 * connectTo, because the callback and the lateinit context are read later.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.androidtv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import app.tvremote.IntentUtils
import com.welvazo.generalremotelib.frags.actualremote.smartremote.TextKeys
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.ExtraControls
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingDialog
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingListener
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import com.google.android.tv.remote.Capabilities
import com.google.android.tv.support.remote.core.Device

class AndroidTvRemote : DiscoveryRemoteBase(), SmartRemote<AndroidTvDevice>, PairingListener{
    /**
     * Reset by connect and set by the first onStopped, so callback.onConnecting fires at most once
     * per connect call.
     */
    private var pairingStarted = false
    /**
     * Becomes true only in onConfigureSuccess and false in resetState; sendData drops every
     * command while it is false.
     */
    private var connected: Boolean = false
    /**
     * Created by connectTo and cleared by resetState; the send helpers dereference it with !!.
     */
    private var device: Device? = null
    /**
     * Set by setConnectionListener; several listener callbacks use !! on it, so it must be set
     * before any device event arrives.
     */
    private var callback: ConnectionAttemptListener? = null
    /**
     * Assigned in connect and read by connectTo and the "netflix" command, so connect has to come
     * first.
     */
    private lateinit var context: Context
    /**
     * Created on the first pairing request and reused after that; this class is its
     * PairingListener, so the entered key comes back through sendPairingKey.
     */
    private var pairingDialog : PairingDialog? = null
    override val timeoutSeconds: Long get() {
        return 7
    }

    override fun getTimeout(): Long {
        return 20
    }

    /**
     * Only clears local fields and does not close the device; disconnect closes the device first,
     * and the listener callbacks call it after the device has already failed or dropped.
     */
    private fun resetState() {
        connected = false
        device = null;
    }

    private fun requestPairing(){
        if(pairingDialog == null){
            // Uses the callback's context and a plain text input type for the pairing secret.
            pairingDialog = PairingDialog(callback?.context,this, InputType.TYPE_CLASS_TEXT)
        }
        // The callback decides how the dialog is shown.
        callback?.setDialogActions(pairingDialog!!)
    }

    private fun beginPairing(){
        if(!pairingStarted){
            pairingStarted = true
            callback?.onConnecting()
        }
    }

    /**
     * Hands the user's input to the current device as its pairing secret; does nothing if no
     * device exists yet.
     */
    override fun sendPairingKey(input: String) {
        device?.pairingSecret = input
    }

    /**
     * Cancels any pending pairing before disconnecting, and swallows exceptions so that resetState
     * always runs.
     */
    override fun disconnect() {
        try {
            device?.cancelPairing()
            device?.disconnect()
        }catch (e:Exception){

        }
        resetState()
    }

    /**
     * Called by the base class when discovery stops, or when it fails to start with an error other
     * than -1 or -2.
     */
    override fun onStopped() {
        beginPairing()
    }

    /**
     * The ids "back", "home", "vole+" and "vole-" match cases in sendData.
     */
    override fun getCommands(): Array<RemoteKey> {
        return arrayOf(
            ExtraControls(),
            ButtonList(
                listOf(
                    KeyButton("back", "Back"),
                    KeyButton("home", "Home"),
                    RemoteButtonController.keyboardButton,
                    KeyButton("vole+", "Vol +"),
                    KeyButton("vole-", "Vol -")
                )
            )
        )
    }


    override fun destroy() {

    }


    override fun isConnected(): Boolean {
        return connected
    }

    /**
     * Resuming always drops the current session and clears the connected flag and the device.
     */
    override fun resume() {
        disconnect()
    }

    /**
     * A single listener shared by every Device created in connectTo; only the configure,
     * connect-failure, disconnect and pairing callbacks act.
     */
    private val deviceListener = object : Device.Listener() {
    override fun onAsset(device: Device?, s: String?, map: Map<String?, String?>?, bytes: ByteArray?) {

    }

    override fun onBugReportStatus(device: Device?, status: Int) {
    }

    override fun onBundle(device: Device?, type: Int, bundle: Bundle?) {
    }

    override fun onCapabilities(device: Device?, capabilities: Capabilities?) {
    }

    override fun onCompletionInfo(device: Device?, infos: Array<out CompletionInfo>?) {
        println("dfs")
    }

    override fun onConfigureFailure(device: Device?, error: Int) {

    }

    // This is the only place connected is set to true, so commands flow only after configuration
    // succeeds, not on onConnected.
    override fun onConfigureSuccess(device: Device) {
        callback!!.showMessage(device.deviceInfo.name.toString())
        connected = true
    }

    override fun onConnected(device: Device?) {
        
    }

    // Reports the failure and clears state, so sendData ignores input until a later configure
    // success.
    override fun onConnectFailed(device: Device?) {
        callback?.onConnectionFailed()
        resetState()
    }

    override fun onConnecting(device: Device?) {
        
    }

    override fun onDeveloperStatus(device: Device?, enabled: Boolean) {
        
    }

    // Returns the caller to its searching state and forgets the device.
    override fun onDisconnected(device: Device?) {
        callback!!.onSearching()
        resetState()
    }

    override fun onException(device: Device?, exception: java.lang.Exception?) {
        
    }

    override fun onHideIme(device: Device?) {
        
    }

    // Pairing is driven by the dialog, and its result returns through sendPairingKey.
    override fun onPairingRequired(device: Device?) {
        requestPairing()
    }

    override fun onShowIme(device: Device?, info: EditorInfo?, show: Boolean, text: ExtractedText?) {
        
    }

    override fun onStartVoice(device: Device?) {

    }

    override fun onStopVoice(device: Device?) {

    }

    override fun onVoiceSoundLevel(device: Device?, level: Int) {

    }
    }

    override fun stopSearch() {
        super.stop()
    }

    /**
     * Commits the string as input text instead of as key events.
     */
    private fun sendText(s: String) {
        device!!.commitText(s, 0)
    }

    /**
     * Called by the discovery listener once for each found device, which is offered to the
     * callback as a selectable item.
     */
    override fun onDeviceConnected(device : BaseDeviceItem) {
        callback!!.onDeviceSelected(SmartRemoteItem(this,device))
    }

    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        this.callback = callback
    }

    override fun connect(context: Context) {
        this.context = context
        // Clearing this lets the next discovery stop notify onConnecting again.
        pairingStarted = false
        super.start(context);
    }

    override fun connectTo(contactableDevice: AndroidTvDevice, autoConnect: Boolean) {
        val deviceInfo = contactableDevice.deviceInfo
        // Only creates the Device with deviceListener as its listener. Connection progress arrives
        // through the Device.Listener callbacks, and autoConnect is not used.
        this.device = Device.from(context, deviceInfo, deviceListener);
    }

    override fun sendData(cmd: String) {

        // Commands that arrive before onConfigureSuccess are discarded, not queued.
        if (!connected) {
            return
        }
        // Several aliases share a key code, for example "ok" and "select", or "p+", "cha+" and
        // "chan+"; "space" and " " send text. Example: "5" becomes sendKeyPress(12), which sends a
        // down event and then an up event.
        when (cmd) {
            "device_vol+" -> sendKeyPress(24)
            "device_vol-" -> sendKeyPress(25)
            "delete" -> sendKeyPress(67)
            "previous" -> sendKeyPress(88)
            "options" -> sendKeyPress(176)
            "option" -> sendKeyPress(176)
            "search" -> sendKeyPress(84)
            "select" -> sendKeyPress(23)
            "yellow" -> sendKeyPress(185)
            "\n" -> sendKeyPress(66)
            " " -> sendText(" ")
            "-" -> sendKeyPress(69)
            ";" -> sendKeyPress(74)
            "=" -> sendKeyPress(70)
            "@" -> sendKeyPress(77)
            "3d" -> sendKeyPress(206)
            "av" -> sendKeyPress(182)
            "ff" -> sendKeyPress(90)
            "p+" -> sendKeyPress(166)
            "p-" -> sendKeyPress(167)
            "ok" -> sendKeyPress(23)
            "tv" -> sendKeyPress(170)
            "up" -> sendKeyPress(19)
            "del" -> sendKeyPress(67)
            "rew" -> sendKeyPress(89)
            "back" -> sendKeyPress(4)
            "blue" -> sendKeyPress(186)
            "cha+" -> sendKeyPress(166)
            "cha-" -> sendKeyPress(167)
            "down" -> sendKeyPress(20)
            "exit" -> sendKeyPress(4)
            "home" -> sendKeyPress(3)
            "info" -> sendKeyPress(165)
            "lang" -> sendKeyPress(204)
            "left" -> sendKeyPress(21)
            "menu" -> sendKeyPress(3)
            "mute" -> sendKeyPress(164)
            "next" -> sendKeyPress(87)
            "play" -> sendKeyPress(85)
            "stop" -> sendKeyPress(86)
            "chan+" -> sendKeyPress(166)
            "chan-" -> sendKeyPress(167)
            "eject" -> sendKeyPress(129)
            "enter" -> sendKeyPress(66)
            "green" -> sendKeyPress(184)
            "guide" -> sendKeyPress(172)
            "mutee" -> sendKeyPress(164)
            "pause" -> sendKeyPress(85)
            "power" -> sendKeyPress(26)
            "right" -> sendKeyPress(22)
            "space" -> sendText(" ")
            "vole+" -> sendKeyPress(24)
            "vole-" -> sendKeyPress(25)
            "backspace" -> sendKeyPress(67)
            "settings" -> sendKeyPress(176)
            "netflix" -> sendIntent(IntentUtils.buildOpenAppIntent(context, "com.netflix.mediaclient")!!)
            "0" -> sendKeyPress(7)
            "1" -> sendKeyPress(8)
            "2" -> sendKeyPress(9)
            "3" -> sendKeyPress(10)
            "4" -> sendKeyPress(11)
            "5" -> sendKeyPress(12)
            "6" -> sendKeyPress(13)
            "7" -> sendKeyPress(14)
            "8" -> sendKeyPress(15)
            "9" -> sendKeyPress(16)
            "[" -> sendKeyPress(71)
            "\\" -> sendKeyPress(73)
            "]" -> sendKeyPress(72)
            "rec" -> sendKeyPress(130)
            "red" -> sendKeyPress(183)
            else -> if (TextKeys.isTextKey(cmd)) {
                // Unmatched strings are committed as text only when TextKeys.isTextKey accepts
                // them; anything else is silently ignored.
                sendText(cmd)
            }
        }
    }

    /**
     * Sends down before up for the same code so the device receives one complete press.
     */
    private fun sendKeyPress(keyCode: Int) {
        device!!.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN)
        device!!.sendKeyEvent(keyCode, KeyEvent.ACTION_UP)
    }

    private fun sendIntent(intent: Intent) {
        device!!.sendIntent(intent)
    }

    /**
     * Kept in the companion object so they can be read without an instance.
     */
    companion object {
        val deviceTypes = arrayOf("tv", "tv_box")
         val brandNames = arrayOf(
            "Toshiba",
            "Sharp",
            "Philips",
            "TCL",
            "Hisense",
            "Android",
            "Sony",
            "Xiaomi",
            "Nvidia",
            "Acer",
            "Adelphia",
            "Aiwa",
            "Akai",
            "AOC",
            "Bang and Olufsen",
            "BenQ",
            "Coby",
            "Dynex",
            "Element",
            "Emerson",
            "GRUNDIG",
            "Haier",
            "Hannspree",
            "Hauppauge",
            "Hitachi",
            "Hyundai",
            "Insignia",
            "JVC",
            "Onida",
            "Sansui",
            "Weston Futec",
            "Apex",
            "Daewoo",
            "MAG",
            "Magnavox",
            "Medion Tevion",
            "Mitsubishi",
            "Olevia",
            "Pioneer",
            "Polaroid",
            "Proscan",
            "Sanyo",
            "Supra",
            "Sylvania",
            "Techwood",
            "Tevion",
            "Vestel",
            "Westinghouse",
            "Thomson",
            "Weston",
            "Huawei",
            "Jadoo",
            "Beston",
            "Charter",
            "DGM",
            "Dick Smith",
            "LOEWE",
            "Logik",
            "Sceptre",
            "Telefunken",
            "Viore",
            "Goodman",
            "Dreambox",
            "Seiki",
            "Zenith"
        )
    }

}
