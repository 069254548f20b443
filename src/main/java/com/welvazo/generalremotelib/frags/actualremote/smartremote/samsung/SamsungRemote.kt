/*
 * Discovers Samsung TVs, connects to one through a SocketConnector and turns remote command names
 * into Samsung key codes. connect starts discovery, and onDeviceConnected hands each found device
 * to the attempt listener as a SmartRemoteItem. connectTo stores the device's IP and friendly name
 * before asking the connector to connect. The connector then reports back through the
 * ConnectionListener methods here: dismissDialogs marks the remote connected, while onDisconnected
 * and onConnectionFailed clear the state. sendData sends keys only while connected, and the
 * attempt listener set through setConnectionListener is told of each stage.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung

import android.content.Context

import analytics.EventLogger

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.AbstractDeviceDiscovery
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.SocketConnector
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

import org.json.JSONObject

class SamsungRemote : AbstractDeviceDiscovery(), SmartRemote<ConnectableDeviceItem>, ConnectionListener {

    /**
     * The connector reads this through getIpAddress. connectTo sets it and resetState clears it.
     */
    private var ipAddress: String? = null
    private var friendlyName: String? = null
    private val connector = SocketConnector(this)
    private var connected = false
    private var connectionListener: ConnectionAttemptListener? = null
    override fun getTimeout(): Long = 40L

    companion object SamsungHelper {
        val brand: String
            get() = "samsung"
        val deviceType: String
            get() = "tv"
        val port: Int
            get() = 8001
        val securePort: Int
            get() = 8002

        /**
         * Secure URLs use wss and append the token only when one is given. The insecure form uses
         * http and ignores the token. With isSecure true, port 8002, name R and no token, the
         * result is a wss URL with that IP and port, the remote control channel path and the query
         * name=R.
         */
        fun buildUrl(
            isSecure: Boolean = true,
            ip: String,
            port: Int,
            name: String,
            token: String? = null
        ): String {
            return if (isSecure) {
                if (token != null) {
                    "wss://$ip:$port/api/v2/channels/samsung.remote.control?name=$name&token=$token"
                } else {
                    "wss://$ip:$port/api/v2/channels/samsung.remote.control?name=$name"
                }
            } else {
                "http://$ip:$port/api/v2/channels/samsung.remote.control?name=$name"
            }
        }

        /**
         * Both forms are parsed by JSONObject and serialized again, so the caller gets org.json's
         * normalized text. A string that cannot be parsed throws JSONException. In both forms the
         * key goes into DataOfCmd.
         */
        fun buildKeyCommand(isJson: Boolean, key: String): String {
            val command = if (isJson) {
                "{\"method\": \"ms.remote.control\", \"params\": {\"Cmd\": \"Click\", \"DataOfCmd\": \"$key\", \"Option\": \"false\", \"TypeOfRemote\": \"SendRemoteKey\"}}"
            } else {
                "{params: {\"TypeOfRemote\": SendRemoteKey, Cmd: \"Click\", DataOfCmd: \"$key\", Option: \"false\"}, method: \"ms.remote.control\"}"
            }
            return JSONObject(command).toString()
        }
    }

    /**
     * friendlyName is left untouched here, so it keeps the last device's name.
     */
    private fun resetState() {
        connected = false
        ipAddress = null
        EventLogger.logEvent3("clearing params")
    }

    /**
     * The connector reads the IP through getIpAddress, so the IP is stored before connect is
     * called.
     */
    override fun connectTo(
        contactableDevice: ConnectableDeviceItem, isQuick: Boolean
    ) {
        this.ipAddress = contactableDevice.ip
        this.friendlyName = contactableDevice.friendlyName
        EventLogger.logEvent3("gained ip and friendly name. Trying to connect")
        connector.connect()
    }

    /**
     * Only four buttons are offered, and their ids match sendData entries. So back sends KEY_EXIT,
     * and vole- and vole+ send the volume keys.
     */
    override fun getCommands(): Array<RemoteKey> {
        return arrayOf(
            ButtonList(
                listOf(
                    KeyButton("back", "Back"),
                    KeyButton("home", "Home"),
                    KeyButton("vole-", "Vol -"),
                    KeyButton("vole+", "Vol +")
                )
            )
        )
    }

    override fun disconnect() {
        resetState()
        connector.disconnect()
    }

    /**
     * Returns null until setConnectionListener has run.
     */
    override fun getContext(): Context? {
        return connectionListener?.context
    }

    override fun isConnected() = connected

    /**
     * The connector calls this once the connection is up. It sets connected and shows the friendly
     * name, which must be non-null by then or the !! throws.
     */
    override fun dismissDialogs() {
        EventLogger.logEvent3("reporting connection successful")
        connected = true
        connectionListener?.showMessage(friendlyName!!)
    }

    override fun onConnecting() {
        connectionListener?.onSetupStarted()
    }

    /**
     * Clears the state and sends the listener back to searching.
     */
    override fun onDisconnected() {
        EventLogger.logEvent3("on disconnected")
        resetState()
        connectionListener?.onSearching()
    }



    override fun stopSearch() {
        EventLogger.logEvent3("asked to stop the search")
        super.stop()
    }

    /**
     * The end of a search is reported to the listener as onConnecting.
     */
    override fun onStopped() {
        EventLogger.logEvent3("reporting back the search has ended (from the connect sdk)")
        connectionListener?.onConnecting()
    }


    override fun getIpAddress(): String? {
        return ipAddress
    }

    /**
     * Commands are ignored while not connected, and unknown names are dropped. Several names share
     * or swap codes: back and exit both send KEY_EXIT, return sends KEY_BACK, and select and enter
     * both send KEY_ENTER.
     */
    override fun sendData(cmd: String) {
        if (!connected) return
        when (cmd) {
            "pannel_ch_down" -> sendKeyCode("KEY_PANNEL_CHDOWN")
            "home" -> sendKeyCode("KEY_HOME")
            "ch_list" -> sendKeyCode("KEY_CH_LIST")
            "chan_up" -> sendKeyCode("KEY_CHUP")
            "hdmi" -> sendKeyCode("KEY_HDMI")
            "guide" -> sendKeyCode("KEY_GUIDE")
            "vole-" -> sendKeyCode("KEY_VOLDOWN")
            "vole+" -> sendKeyCode("KEY_VOLUP")
            "power" -> sendKeyCode("KEY_POWER")
            "menu" -> sendKeyCode("KEY_MENU")
            "power_2" -> sendKeyCode("KEY_POWEROFF")
            "chan_down" -> sendKeyCode("KEY_CHDOWN")
            "select" -> sendKeyCode("KEY_ENTER")
            "info" -> sendKeyCode("KEY_INFO")
            "right" -> sendKeyCode("KEY_RIGHT")
            "mutee" -> sendKeyCode("KEY_MUTE")
            "play" -> sendKeyCode("KEY_PLAY")
            "down" -> sendKeyCode("KEY_DOWN")
            "srcc" -> sendKeyCode("KEY_SOURCE")
            "stop" -> sendKeyCode("KEY_STOP")
            "pause" -> sendKeyCode("KEY_PAUSE")
            "ff" -> sendKeyCode("KEY_FAST_FORWARD")
            "rew" -> sendKeyCode("KEY_REWIND")
            "up" -> sendKeyCode("KEY_UP")
            "exit" -> sendKeyCode("KEY_EXIT")
            "left" -> sendKeyCode("KEY_LEFT")
            "dtv" -> sendKeyCode("KEY_DTV")
            "tools" -> sendKeyCode("KEY_TOOLS")
            "back" -> sendKeyCode("KEY_EXIT")
            "red" -> sendKeyCode("KEY_RED")
            "green" -> sendKeyCode("KEY_GREEN")
            "yellow" -> sendKeyCode("KEY_YELLOW")
            "blue" -> sendKeyCode("KEY_BLUE")
            "contents" -> sendKeyCode("KEY_CONTENTS")
            "return" -> sendKeyCode("KEY_BACK")
            "enter" -> sendKeyCode("KEY_ENTER")
            "0" -> sendKeyCode("KEY_0")
            "1" -> sendKeyCode("KEY_1")
            "2" -> sendKeyCode("KEY_2")
            "3" -> sendKeyCode("KEY_3")
            "4" -> sendKeyCode("KEY_4")
            "5" -> sendKeyCode("KEY_5")
            "6" -> sendKeyCode("KEY_6")
            "7" -> sendKeyCode("KEY_7")
            "8" -> sendKeyCode("KEY_8")
            "9" -> sendKeyCode("KEY_9")
        }
    }

    /**
     * Sends a raw Samsung key code (for example "KEY_POWER") through the socket connector.
     */
    private fun sendKeyCode(keyCode: String) {
        connector.sendKey(keyCode)
    }

    override fun connect(context: Context) {
        EventLogger.logEvent3("asked to search")
        super.start(context)
    }

    /**
     * setConnectionListener must have been called first, since the listener is dereferenced with
     * !!.
     */
    override fun onDeviceConnected(device: BaseDeviceItem) {
        EventLogger.logEvent3("report back found device: ${device.friendlyName} and ip: ${device.ip}")
        connectionListener!!.onDeviceSelected(SmartRemoteItem(this, device))
    }


    override fun setConnectionListener(
        callback: ConnectionAttemptListener
    ) {
        this.connectionListener = callback
    }

    override fun startSearch()  = registerServices()

    override fun destroy() {

    }

    /**
     * Logs, then calls disconnect, which clears the state before the connector disconnects.
     */
    override fun resume() {
        EventLogger.logEvent3("requesting to stop the connection attempt")
        disconnect()
    }

    /**
     * errorCode and message are not passed on. The listener only learns that the attempt failed.
     */
    override fun onConnectionFailed(errorCode: Int?, message: String?) {
        EventLogger.logEvent3("reporting connection failed")
        resetState()
        connectionListener?.onConnectionFailed()
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        connectionListener?.setDialogActions(dialogActions)
    }

    /**
     * super<ConnectionListener> selects that interface's implementation of showMessage.
     */
    override fun showMessage(msg: String) {
        super<ConnectionListener>.showMessage(msg)
    }

}
