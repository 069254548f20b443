/*
 * Host-side contract for RemotePresenter: it supplies the activity, reports keyboard visibility,
 * and receives tap values and key commands through showKeyEvent.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls

import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.threeplay.remotemanager.ui.RemoteController

interface RemoteCallback : RemoteButtonController.ActivityProvider {
    fun onTapCount(count: Int)
    fun isKeyboardShown(): Boolean

    fun showKeyEvent(isDirectional: Boolean, buttonCommand: RemoteController.ButtonCommand)
}
