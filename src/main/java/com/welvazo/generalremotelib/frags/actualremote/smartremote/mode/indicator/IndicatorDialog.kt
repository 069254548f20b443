package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.indicator

import android.app.AlertDialog
import android.content.Context
import app.main.Strings

/**
 * Shown from the wifi icon while a smart device is connected: says so and offers to disconnect,
 * which the listener carries out.
 */
class IndicatorDialog(private val context: Context, private val listener: Listener) {

    interface Listener {
        /**
         * Called on the main thread, from the dialog's positive button.
         */
        fun onDisconnectChosen()
    }

    /**
     * Cancel only closes the dialog; disconnecting is left entirely to the listener.
     */
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(Strings.smart_mode)
            .setMessage(Strings.smart_device_connected)
            .setPositiveButton(Strings.disconnect_smart_device) { _, _ -> listener.onDisconnectChosen() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
