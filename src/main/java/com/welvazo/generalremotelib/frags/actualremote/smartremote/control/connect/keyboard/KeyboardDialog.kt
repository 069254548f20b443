package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard

import android.content.Context
import app.main.Strings

/**
 * Tells the user that the box refused the keyboard; once it is gone the listener may show it again.
 */
class KeyboardDialog(context: Context?, private val listener: ConnectionStateListener) :
    ExplainDialog(Strings.keyboard_permission_refused) {

    /**
     * Clearing the refusal on dismiss lets the listener show this dialog again at the next
     * refusal.
     */
    override fun onDismiss() {
        listener.clearKeyboardRefused()
    }
}
