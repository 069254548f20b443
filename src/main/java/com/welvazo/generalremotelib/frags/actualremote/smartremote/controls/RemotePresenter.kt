/*
 * Routes remote key input to the host callback. A key from onKeyPressed is first offered to
 * RemoteButtonController, which claims only the keyboard key and opens the text field; any other
 * key gets a tap value from the controller's counter and is sent. Characters typed in that field
 * come back through onKeyboardText, take their tap value from the local TapCounter instead, and
 * are sent the same way. The lifecycle methods only forward to the controller, and
 * handleParentView must run first so the controller has a root view to put the field in.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls

import android.view.ViewGroup
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.KeyboardInflater
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.TapCounter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.RemoteButtonController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad.TouchpadDialog
import com.threeplay.remotemanager.ui.RemoteController

class RemotePresenter(private val callback: RemoteCallback) : KeyInputHandler, KeyboardInflater.KeyboardCallback, TouchpadDialog.DialogCallback {
    private val tapCounter = TapCounter()
    /**
     * The callback also serves as the controller's activity provider, and this presenter is its
     * keyboard callback, so typed text and readiness come back here.
     */
    private val buttonController = RemoteButtonController(callback, this)


    fun refreshKeyboardMargin() {
        buttonController.refreshKeyboardMargin()
    }

    fun saveKeyboardState() {
        buttonController.saveKeyboardState()
    }

    fun onHostResumed() {
        buttonController.onHostResumed()
    }

    fun restoreKeyboard() {
        buttonController.restoreKeyboard()
    }

    override fun handleParentView(v: ViewGroup?) {
        buttonController.setRootView(v)
    }

    override fun onKeyPressed(keyPressed: String) {
        if (!buttonController.handleKeyPress(keyPressed)) handleKeyPress(keyPressed)
    }

    override fun isKeyboardShown(): Boolean {
        return callback.isKeyboardShown()
    }

    override fun onKeyboardReady() {
        buttonController.update()
    }

    private fun handleKeyPress(keyPressed: String) {
        reportTapCount(buttonController.countTap())
        sendKeyEvent(keyPressed)
    }

    override fun onKeyboardText(keyPressed: String) {
        reportTapCount(tapCounter.nextTap())
        sendKeyEvent(keyPressed)
    }

    private fun sendKeyEvent(keyPressed: String) {
        val buttonCommands = RemoteController.ButtonCommand(keyPressed, keyPressed)
        callback.showKeyEvent(true, buttonCommands)
    }

    private fun reportTapCount(extraTap: Int) {
        callback.onTapCount(extraTap)
    }
}
