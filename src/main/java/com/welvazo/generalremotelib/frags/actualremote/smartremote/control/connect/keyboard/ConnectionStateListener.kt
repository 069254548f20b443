package com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard

/**
 * Told when the keyboard-refused dialog has gone, so a later refusal shows it again.
 */
interface ConnectionStateListener {
    /**
     * Clears the refusal flag so the next refusal shows the dialog again.
     */
    fun clearKeyboardRefused()
}
