/*
 * Drives a Vizio TV through one VizioConnector built with this remote as its argument. connectTo
 * stores the device and passes its IP to the connector. onConnecting and setDialogActions hand
 * progress and the pairing dialog on to view. dismissDialogs sets connected and shows the TV's
 * name. Only after that does sendData forward keys, as key codes or as an input switch.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.vizio

import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.DiscoveredTvRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.VizioConnector
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.ButtonList
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.KeyButton

/**
 * Vizio SmartCast TVs: paired by PIN and driven over HTTPS through VizioConnector. The
 * connector's dismissDialogs means the TV accepted the token.
 */
class VizioRemote : DiscoveredTvRemote() {

    private val connector = VizioConnector(this)

    override fun connectTo(selectedDevice: BaseDeviceItem, isUser: Boolean) {
        device = selectedDevice
        connector.connect(selectedDevice.ip)
    }

    override fun sendData(cmd: String) {
        // Keys sent before dismissDialogs, or after disconnect, are dropped.
        if (!connected) return
        // Both "srcc" and "input" take this path, so neither needs a keyCodes entry. The Input
        // button below sends "srcc".
        if (cmd == "srcc" || cmd == "input") {
            // no name: the connector steps to the next input
            connector.setSelectedInput()
            return
        }
        // For example "vole+" finds Pair(5, 1), codeset 5 and code 1, and hands it to sendKeyCode
        // as one Pair. A name with no entry, such as "guide", sends nothing.
        keyCodes[cmd]?.let { connector.sendKeyCode(it) }
    }

    /**
     * A single ButtonList puts these five keys on the touchpad. The first argument of each
     * KeyButton is a key name that sendData handles; the second is its label.
     */
    override fun getCommands(): Array<RemoteKey> = arrayOf(
        ButtonList(listOf(
            KeyButton("back", "Back"),
            KeyButton("home", "Home"),
            KeyButton("srcc", "Input"),
            KeyButton("vole+", "Vol +"),
            KeyButton("vole-", "Vol -"),
        ))
    )

    override fun onConnecting() {
        view?.onConnecting()
    }

    override fun dismissDialogs() {
        connected = true
        // getName reads the friendlyName of the device stored by connectTo.
        view?.showMessage(getName())
    }

    override fun setDialogActions(dialogActions: DialogActions) {
        view?.setDialogActions(dialogActions)
    }

    /**
     * Several names share one pair: "ok", "select" and "enter" all give (3, 2).
     */
    companion object {
        // The SmartCast key_command (codeset, code) of each key name the remote sends.
        private val keyCodes = mapOf(
            "ff" to Pair(2, 0), "rew" to Pair(2, 1), "pause" to Pair(2, 2), "play" to Pair(2, 3),
            "down" to Pair(3, 0), "left" to Pair(3, 1), "ok" to Pair(3, 2), "select" to Pair(3, 2),
            "enter" to Pair(3, 2), "right" to Pair(3, 7), "up" to Pair(3, 8),
            "back" to Pair(4, 0), "info" to Pair(4, 6), "menu" to Pair(4, 8), "home" to Pair(4, 15),
            "vole-" to Pair(5, 0), "vole+" to Pair(5, 1), "mutee" to Pair(5, 4),
            "ch-" to Pair(8, 0), "chan_down" to Pair(8, 0), "ch+" to Pair(8, 1), "chan_up" to Pair(8, 1),
            "exit" to Pair(9, 0), "power" to Pair(11, 2),
        )
    }
}
