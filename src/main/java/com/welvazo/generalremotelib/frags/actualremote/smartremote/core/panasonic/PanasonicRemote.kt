/*
 * Drives a Panasonic TV over its network remote control, with one sender built with this remote as
 * its argument. connectTo remembers the device, shows that it is connecting and sends the cancel
 * key as a probe. onConnected then sets connected and shows the TV's name. Until connected is set,
 * sendData drops every key. Key names become NRC key events through keyCodes.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.panasonic

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery.DiscoveredTvRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.panasonic.PanasonicRemote as NrcSender

/**
 * Panasonic Viera TVs, driven by the network remote control (SOAP) of panasonic.PanasonicRemote.
 * Connecting sends the cancel key as a probe; its 200 reply connects.
 */
class PanasonicRemote : DiscoveredTvRemote() {

    private val sender = NrcSender(this)

    override fun connectTo(selectedDevice: BaseDeviceItem, isUser: Boolean) {
        // Set before the probe so that getName already has the device's friendlyName when
        // onConnected shows it.
        device = selectedDevice
        view?.onConnecting()
        sender.sendCancelKey()
    }

    override fun sendData(cmd: String) {
        // Keys pressed before onConnected, or after disconnect clears connected, are dropped, not
        // queued.
        if (!connected) return
        // For example "vole+" goes out as NRC_VOLUP-ONOFF. A name with no entry, such as "vol+",
        // sends nothing.
        keyCodes[cmd]?.let { sender.sendKey(it) }
    }

    override fun onConnected() {
        connected = true
        view?.showMessage(getName())
    }

    override fun dismissDialogs() {
    }

    /**
     * Several names share one event: "ok", "select" and "enter" all send NRC_ENTER-ONOFF.
     */
    companion object {
        // The NRC key event of each key name the remote sends.
        private val keyCodes = mapOf(
            "power" to "NRC_POWER-ONOFF", "vole+" to "NRC_VOLUP-ONOFF", "vole-" to "NRC_VOLDOWN-ONOFF",
            "mutee" to "NRC_MUTE-ONOFF", "ch+" to "NRC_CH_UP-ONOFF", "chan_up" to "NRC_CH_UP-ONOFF",
            "ch-" to "NRC_CH_DOWN-ONOFF", "chan_down" to "NRC_CH_DOWN-ONOFF",
            "up" to "NRC_UP-ONOFF", "down" to "NRC_DOWN-ONOFF", "left" to "NRC_LEFT-ONOFF",
            "right" to "NRC_RIGHT-ONOFF", "ok" to "NRC_ENTER-ONOFF", "select" to "NRC_ENTER-ONOFF",
            "enter" to "NRC_ENTER-ONOFF", "back" to "NRC_RETURN-ONOFF", "exit" to "NRC_CANCEL-ONOFF",
            "menu" to "NRC_MENU-ONOFF", "home" to "NRC_HOME-ONOFF", "info" to "NRC_INFO-ONOFF",
            "srcc" to "NRC_CHG_INPUT-ONOFF", "guide" to "NRC_EPG-ONOFF",
            "play" to "NRC_PLAY-ONOFF", "pause" to "NRC_PAUSE-ONOFF", "stop" to "NRC_STOP-ONOFF",
            "ff" to "NRC_FF-ONOFF", "rew" to "NRC_REW-ONOFF",
            "red" to "NRC_RED-ONOFF", "green" to "NRC_GREEN-ONOFF", "yellow" to "NRC_YELLOW-ONOFF",
            "blue" to "NRC_BLUE-ONOFF",
            "0" to "NRC_D0-ONOFF", "1" to "NRC_D1-ONOFF", "2" to "NRC_D2-ONOFF", "3" to "NRC_D3-ONOFF",
            "4" to "NRC_D4-ONOFF", "5" to "NRC_D5-ONOFF", "6" to "NRC_D6-ONOFF", "7" to "NRC_D7-ONOFF",
            "8" to "NRC_D8-ONOFF", "9" to "NRC_D9-ONOFF",
        )
    }
}
