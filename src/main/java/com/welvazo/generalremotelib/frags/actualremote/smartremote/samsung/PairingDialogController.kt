/*
 * Supplies the Samsung pairing layout as DialogActions and configures the dialog it is attached
 * to. It holds the dialog by weak reference, so dismissDialog can close it without keeping it
 * alive. The pairing event hooks do nothing.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung

import android.view.ViewGroup

import app.main.lib.R

import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog
import com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket.ConnectorCallback

import java.lang.ref.WeakReference

class PairingDialogController(callback: ConnectorCallback) : DialogActions {

    private var dialog: WeakReference<PairingDialog>? = null
    /**
     * The dialog must still be reachable when attach runs, or get()!! throws. The dialog is sized
     * to its content and cannot be closed by back or by an outside touch.
     */
    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        dialog.get()!!.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.get()!!.setCanceledOnTouchOutside(false)
        dialog.get()!!.setCancelable(false)
    }

    fun onPairingShown() {
    }

    fun onPairingSuccess() {
    }

    fun onPairingFailed() {
    }

    fun onPairingCancelled() {
    }

    fun dismissDialog() {
        // Does nothing if the dialog was never shown or has already been collected.
        this.dialog?.get()?.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_samsung_pairing
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
