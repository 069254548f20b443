/*
 * Runs one smart remote session from discovery to key sending. connect starts discovery through
 * SocketConnector and arms an 8-second timer; each newly found device reaches the view as a
 * SmartRemoteItem and cancels the timer. connectTo stores the device's ip and name, shows an
 * approval dialog and has the connector open a socket to that ip (read back through getTitle);
 * when the socket opens, dismissDialogs marks the session connected. sendData turns command names
 * into key codes or text and forwards them only while connected, and disconnects or failures reset
 * state and report searching or failure to the view.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connect

import android.content.Context
import android.os.Handler
import analytics.EventLogger
import com.welvazo.generalremotelib.frags.actualremote.smartremote.TextKeys
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard.KeyPressHandler
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard.ShowKeyboardRequest
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.ExtraControls
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions.ApproveDevicePermissionPresenter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

class SmartRemoteController : SmartRemote<BaseDeviceItem>, ConnectionListener, KeyPressHandler {
    /**
     * Listener set by setConnectionListener that receives every UI report; most calls use ?. and
     * are skipped while it is null, but onDeviceConnected uses !!, so it must be set before any
     * device is reported.
     */
    private var view: ConnectionAttemptListener? = null
    /**
     * Set true only in dismissDialogs, after the socket opens, and false in clearParams; while
     * false, sendData drops every command.
     */
    private var connected=false

    /**
     * Set in connectTo and cleared in clearParams; it is both the title and, via getTitle, the
     * address the connector opens a socket to.
     */
    private var deviceIp: String?=null

    /**
     * Built with this controller as its ConnectionListener, so discovery and socket events come
     * back to the overrides below.
     */
    private val connector= SocketConnector(this)
    /**
     * clearParams does not reset this, so it keeps the last device's name after a disconnect.
     */
    private var deviceName: String?=null
    /**
     * Asks the user to allow the phone on the box while the socket opens; only code closes it.
     */
    private var approveDialog: ApproveDevicePermissionPresenter?=null
    /**
     * Drops the reference after dismissing, so a second call does nothing.
     */
    private fun closeApproveDialog() {
        approveDialog?.dismissDialog()
        approveDialog=null
    }
    /**
     * Shared reset used by disconnect, onDisconnected and onConnectionFailed; it leaves the socket
     * and deviceName untouched.
     */
    private fun clearParams() {
        closeApproveDialog()
        connected=false
        deviceIp=null
        EventLogger.logEvent3("clearing params")
    }

    /**
     * Gives the view a ShowKeyboardRequest built with this controller as its KeyPressHandler.
     */
    private fun requestKeyboard(){
        val dialog= ShowKeyboardRequest(this)
        view?.setDialogActions(dialog)
    }

    private fun notifySearching(){
        view?.onSearching()
    }



    /**
     * A Handler built with no Looper argument uses the looper of the thread that constructs the
     * controller, so the timeout callback runs on that thread.
     */
    private val handler = Handler()
    private val timeoutMs = 8000L

    /**
     * Each call posts another callback, and one cancelTimeout removes them all; for example,
     * connect at t=0 with no device reported leads to requestKeyboard at t=8000 ms.
     */
    private fun scheduleTimeout() {
        handler.postDelayed({
            // runs when no device was reported before the timeout

            requestKeyboard()
        }, timeoutMs)
    }

    /**
     * The null token removes every pending post on this handler, and scheduleTimeout is the only
     * code that posts to it.
     */
    private fun cancelTimeout() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object{
        private val brands= arrayOf("Nvidia","Jadoo","Huawei","Android","Xiaomi")
        fun getBrands(): Array<String> {
            return brands
        }
    }

    /**
     * Closes the socket before resetting state, then puts the view back into its searching state.
     */
    override fun disconnect() {
        connector.closeSocket()
        clearParams()
        notifySearching()
    }

    override fun onStopped() {
        EventLogger.logEvent3("reporting back the search has ended (from the connect sdk)")
        view?.onSearchFinished()
    }

    /**
     * Button ids such as "vole-" and "home" are the same strings sendData matches, so pressing one
     * sends that case's key code.
     */
    override fun getCommands(): Array<out RemoteKey> {

        return arrayOf(ButtonList(
                listOf(
                KeyButton("back","Back"),
                KeyButton("home","Home"),
                KeyButton("vole-","Vol -"),
                KeyButton("vole+","Vol +"),
                RemoteButtonController.keyboardButton
        )),ExtraControls())
    }
    override fun getContext(): Context?{
        return view?.context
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
     * Reached from SocketConnector.onOpened on the main thread; it is the only place connected
     * becomes true.
     */
    override fun dismissDialogs() {
        EventLogger.logEvent3("reporting connection successful")
        connected=true
        closeApproveDialog()
        // deviceName is set in connectTo; reaching this before that call throws.
        view?.showMessage(deviceName!!)
    }

    override fun isSearching(): Boolean {
        return super<SmartRemote>.isSearching()
    }



    override fun pause() {
        super<SmartRemote>.pause()
    }

    /**
     * Closes any socket and reports searching, but unlike disconnect it does not call clearParams,
     * so connected and deviceIp keep their values.
     */
    override fun resume() {
        connector.closeSocket()
        EventLogger.logEvent3("requesting to stop the connection attempt")
        notifySearching()
    }

    /**
     * Called by the connector when the socket closes, or when sendKey finds no open socket.
     */
    override fun onDisconnected() {
        EventLogger.logEvent3("on disconnected")
        clearParams()
        notifySearching()
    }

    /**
     * Cancels the timer before stopping discovery, so no keyboard request appears after the search
     * is stopped.
     */
    override fun stopSearch() {
        EventLogger.logEvent3("asked to stop the search")
        cancelTimeout()
        connector.stopAll()
    }


    /**
     * Sends the string as typed text (typing=true), so the connector adds no "key" prefix.
     */
    private fun sendKey(key:String){
         connector.sendKey(key,true)
    }


    override fun getNoRemoteMessage(): String {
        return super<SmartRemote>.getNoRemoteMessage()
    }

    /**
     * Also read by SocketConnector.connectToSaved as the socket address; it is null before
     * connectTo and after clearParams.
     */
    override fun getTitle(): String? {
        return deviceIp
    }

    /**
     * Discovery runs on the connector's background thread, while the timer is armed on this
     * controller's handler.
     */
    override fun connect(context: Context) {
        EventLogger.logEvent3("asked to search")
        connector.startDiscovery(context)
        scheduleTimeout()
    }



    /**
     * The connector calls this on the main thread once per new IP; cancelling the timer stops
     * requestKeyboard from running after a device has been found.
     */
    override fun onDeviceConnected(device: BaseDeviceItem) {
        EventLogger.logEvent3("report back found device: ${device.friendlyName} and ip: ${device.ip}")
        cancelTimeout()
        view!!.onDeviceSelected(
            SmartRemoteItem(
            this,
            device
        )
        )
    }


    /**
     * SocketConnector passes a null errorCode and the exception's message; state is reset before
     * the view is told.
     */
    override fun onConnectionFailed(errorCode: Int?, errorMsg: String?) {
        EventLogger.logEvent3("reporting connection failed")
        clearParams()
        view?.onConnectionFailed()

    }

    /**
     * The ip and name are always stored, but the approval dialog and socket attempt happen only
     * when the view has a context; otherwise nothing connects.
     */
    override fun connectTo(contactableDevice: BaseDeviceItem, flag: Boolean) {
        deviceIp=contactableDevice.ip
        deviceName=contactableDevice.friendlyName
        EventLogger.logEvent3("gained ip and friendly name. Trying to connect")
        if (view?.context!=null) {
            approveDialog=ApproveDevicePermissionPresenter()
            view?.setDialogActions(approveDialog!!)
            connector.connectToSaved()
        }
    }

    /**
     * Several names share one code: "ok", "enter", "select" and "\n" all reach sendKeyCode(66),
     * which the connector sends as "key66", while " " and "space" go out as typed text.
     */
    override fun sendData(cmd: String) {
        if (!connected){
            return
        }
        // numeric values are Android KeyEvent key codes
        when (cmd) {
            " " -> {sendKey(" ")}
            "3d" ->{
                sendKeyCode(206)
            }
            "av" ->{
                sendKeyCode(182)
            }
            "-" ->{
                sendKeyCode(69)
            }
            ";" ->{
                sendKeyCode(74)
            }
            "=" -> {
                sendKeyCode(70)
            }
            "@" -> {
                sendKeyCode(77)
            }
            "\n" ->{
                sendKeyCode(66)
            }
            "ok" ->{
                sendKeyCode(66)
            }
            "del"->{
                sendKeyCode(67)
            }
            "tv"->{
                sendKeyCode(170)
            }
            "up"->{
                sendKeyCode(19)
            }
            "ff"->{
                sendKeyCode(90)
            }
            "[" -> {
                sendKeyCode(71);
            }
            "]" -> {
                sendKeyCode(72);
            }
            "\\" -> {
                sendKeyCode(73);
            }
            "rew" -> {
                sendKeyCode(89);
            }
            "p+" -> {
                sendKeyCode(166);
            }
            "p-" -> {
                sendKeyCode(167);
            }
            "backspace" -> {
                sendKeyCode(67)
            };
            "back"->{
                sendKeyCode(4)
            }
            "blue" -> {
                sendKeyCode(186)
            };
            "cha+" -> {
                sendKeyCode(166)
            };
            "cha-" -> {
                sendKeyCode(167)
            };
            "vole+" -> {
                sendKeyCode(24)
            };
            "vole-" -> {
                sendKeyCode(25)
            };
            "down" -> {
                sendKeyCode(20)
            };
            "exit" -> {
                sendKeyCode(4)
            };
            "home" -> {
                sendKeyCode(3)
            };
            "info" -> {
                sendKeyCode(165)
            };
            "lang" -> {
                sendKeyCode(204)
            }
            "left" -> {
                sendKeyCode(21)
            };
            "menu" -> {
                sendKeyCode(82)
            };
            "mute" -> {
                sendKeyCode(164)
            };
            "next" -> {
                sendKeyCode(87)
            };
            "play" -> {
                sendKeyCode(85)
            };
            "stop" -> {
                sendKeyCode(86)
            };
            "chan+" -> {
                sendKeyCode(166)
            };
            "chan-" -> {
                sendKeyCode(167)
            };
            "eject" -> {
                sendKeyCode(129)
            };
            "enter" -> {
                sendKeyCode(66)
            };
            "green" -> {
                sendKeyCode(184)
            };
            "guide" -> {
                sendKeyCode(172)
            };
            "power" -> {
                sendKeyCode(26)
            };
            "pause" -> {
                sendKeyCode(85)
            };
            "right" -> {
                sendKeyCode(22)
            };
            "select" -> {
                sendKeyCode(66)
            };
            "space" -> {
                sendKey(" ")
            };
            "delete" -> {
                sendKeyCode(67)
            };
            "mutee" -> {
                sendKeyCode(164)
            };
            "option" -> {
                sendKeyCode(176)
            };
            "search" -> {
                sendKeyCode(84)
            };
            "yellow" -> {
                sendKeyCode(185)
            };
            "options" -> {
                sendKeyCode(176)
            };
            "previous" -> {
                sendKeyCode(88)
            };
            "settings" -> {
                sendKeyCode(176)
            };
            "0" -> {
                // Digits map to consecutive codes: "0" is 7 and each next digit adds one, so "5"
                // sends 12.
                sendKeyCode(7)
            };
            "1" -> {
                sendKeyCode(8)
            };
            "2" -> {
                sendKeyCode(9)
            };
            "3" -> {
                sendKeyCode(10)
            };
            "4" -> {
                sendKeyCode(11)
            };
            "5" -> {
                sendKeyCode(12)
            };
            "6" -> {
                sendKeyCode(13)
            };
            "7" -> {
                sendKeyCode(14)
            };
            "8" -> {
                sendKeyCode(15)
            };
            "9" -> {
                sendKeyCode(16)
            };
            "rec" -> {
                sendKeyCode(130)
            };
            "red" -> {
                sendKeyCode(183)
            };
            "device_vol+" -> {
                sendKeyCode(24)
            };
            "netflix" -> {
                // Sent as the plain text "netflix" rather than as a key code.
                sendKey("netflix")
            }
            "device_vol-" -> {
                sendKeyCode(25)
            };
            else -> {
                // Names that match no case are sent only when TextKeys accepts them as text;
                // anything else is ignored.
                if (TextKeys.isTextKey(cmd)){
                    sendKey(cmd)
                }
            }
        }





    }

    /**
     * The connector uses this to show its KeyboardDialog through the view.
     */
    override fun setDialogActions(dialog: DialogActions) {
       view?.setDialogActions(dialog)
    }

    /**
     * A fixed 30, separate from the timeoutMs value that scheduleTimeout uses.
     */
    override fun getTimeout(): Long {
        return 30
    }

    /**
     * Sends the code in decimal with typing left false, so the connector adds a "key" prefix, for
     * example 24 becomes "key24".
     */
    private fun sendKeyCode(keyCode:Int){
        connector.sendKey(keyCode.toString())
    }

    /**
     * Must be called before connect, since devices found are delivered to this listener.
     */
    override fun setConnectionListener(callback: ConnectionAttemptListener) {
        this.view=callback
    }

    override fun destroy() {

    }


}
