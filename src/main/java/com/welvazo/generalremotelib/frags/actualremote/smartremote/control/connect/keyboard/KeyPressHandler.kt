package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard

import android.content.Context

/**
 * The remote behind the keyboard request: its OK searches for the box again.
 */
interface KeyPressHandler {
    /**
     * Called when the user presses OK on ShowKeyboardRequest, with the dialog's own context.
     */
    fun connect(context: Context)
}
