/*
 * Manages the keyboard input field for the remote: the keyboard key opens it, and a close tears it
 * down. A KeyboardInflater is created on demand and dropped on close, so each opening after a
 * close starts fresh. The field appears only when both the activity and rootView are available,
 * and saveKeyboardState followed by restoreKeyboard reopens it if it was showing when saved. It
 * also supplies tap values for keys sent by RemotePresenter.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import android.app.Activity
import android.view.ViewGroup
import app.main.Drawables
import app.main.MainActivityController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.KeyboardInflater
import java.lang.ref.WeakReference

class RemoteButtonController(private val callback: ActivityProvider, private val clicksCallback: KeyboardInflater.KeyboardCallback) : KeyboardInflater.KeyboardCloseListener {
    private var tapCount = 0
    private var rootView: WeakReference<ViewGroup?>? = null
    private var keyboardInflater: KeyboardInflater? = null
    private var keyboardVisible = false

    companion object {
        val keyboardButton = KeyButton("_keyboard", "", Drawables.ic_fab_keyboard)
    }

    interface ActivityProvider {
        fun getActivity(): Activity?
    }

    override fun onKeyboardClosed() {
        keyboardInflater?.removeInputView()
        keyboardInflater?.dismiss()
        keyboardInflater = null
    }


    private fun onShowKeyboardClick() {
        // If the activity or root view is gone, the inflater is still created but nothing is shown
        // or registered.
        if (keyboardInflater == null) {
            keyboardInflater = KeyboardInflater(clicksCallback)
        }
        callback.getActivity()?.let { activity ->
            rootView?.get()?.let {
                keyboardInflater!!.registerListener(this, activity)
                keyboardInflater!!.inflate(activity, it)
            }
        }
    }

    fun saveKeyboardState() {
        // After a close the inflater is null, so this records false.
        keyboardVisible = keyboardInflater?.keyboardShown ?: false
    }

    fun setRootView(v: ViewGroup?) {
        rootView = WeakReference(v)
    }

    fun handleKeyPress(keyPressed: String): Boolean {
        return when (keyPressed) {
            RemoteButtonController.keyboardButton.keyEventValue -> {
                onShowKeyboardClick()
                true
            }
            else -> {
                false
            }
        }
    }

    fun onHostResumed() {

    }

    // -1 on every tapCycle-th tap, 0 otherwise
    fun countTap(): Int {
        // With tapCycle 3, taps 1 and 2 return 0 and tap 3 returns -1; a tapCycle of 0 throws
        // ArithmeticException.
        tapCount++
        return if (tapCount % MainActivityController.getSettings().tapCycle == 0) -1 else 0
    }

    fun refreshKeyboardMargin() {
        KeyboardLayoutHelper.applyKeyboardMargin(keyboardInflater)
    }

    fun restoreKeyboard() {
        if (keyboardVisible) {
            onShowKeyboardClick()
        }
    }

    /**
     * Runs through onKeyboardReady once the field exists, which is the first point at which its
     * margin can be set.
     */
    fun update() {
        KeyboardLayoutHelper.applyKeyboardMargin(keyboardInflater)
    }

}
