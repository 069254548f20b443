/*
 * Coordinates the smart-mode parts of a remote: a drawer switch, the wifi icon, a floating
 * capability menu and a status controller, all built on the same SmartRemoteView. enable attaches
 * the switch, and enableCapabilities and disable move all four parts together into the on or off
 * state. bottomMargin is shared by every instance through the companion and is applied only when
 * applyMargin is called.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.status.StatusController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view.CapabilityMenu
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view.SmartModeSwitch
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view.WifiStatusIcon

class ModeController(private val view: ModeView, actualRemoteInterface: SmartRemoteView) {

    interface ModeView{
        val isSmartModeActive : Boolean
        fun showKeyboard()
        fun showTouchPad()
    }

    private val modeSwitch = SmartModeSwitch(actualRemoteInterface)
    private val wifiIcon = WifiStatusIcon(actualRemoteInterface)
    private val capabilityMenu = CapabilityMenu(actualRemoteInterface, view)
    private val statusController = StatusController(actualRemoteInterface)

    fun enable(){
        modeSwitch.attach()
        // The icon follows the view's current mode, while the switch's checked state is set only
        // later by enableCapabilities or disable.
        wifiIcon.updateIcon(view.isSmartModeActive)
    }

    companion object{var bottomMargin = 0}
    fun applyMargin(){
        capabilityMenu.setBottomMargin(bottomMargin)
    }

    fun showMenu(){
        capabilityMenu.show()
    }

    fun disable(){
        modeSwitch.applyState(false)
        statusController.stop()
        wifiIcon.updateIcon(false)
        capabilityMenu.clearButtons()
    }

    fun enableCapabilities(capabilities: Array<out RemoteKey?>){
        modeSwitch.applyState(true)
        statusController.start()
        wifiIcon.updateIcon(true)
        capabilityMenu.buildCapabilityButtons(capabilities)
    }

    /**
     * Unlike disable, release leaves the menu buttons and the wifi icon as they are.
     */
    fun release(){
        modeSwitch.detach()
        statusController.stop()
    }
}
