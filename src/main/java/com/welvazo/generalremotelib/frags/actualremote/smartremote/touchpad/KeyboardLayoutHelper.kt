/*
 * Sets the bottom margin of the keyboard input field to ModeController.bottomMargin, and does
 * nothing when there is no inflater or field.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import android.widget.FrameLayout
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard.KeyboardInflater
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.ModeController

object KeyboardLayoutHelper {

    fun applyKeyboardMargin(keyboardInflater: KeyboardInflater?) {
        if (keyboardInflater?.et?.get() != null) run {
            // The cast on the next line holds only when the field was inflated into a FrameLayout
            // root.
            val layoutParams = keyboardInflater.et!!.get()!!.layoutParams
            (layoutParams as FrameLayout.LayoutParams).bottomMargin = ModeController.bottomMargin
        }
    }

}
