package com.welvazo.generalremotelib.frags.actualremote.smartremote.samsung

import android.view.ViewGroup

import app.main.lib.R

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog

import java.lang.ref.WeakReference

/**
 * Configures the pairing dialog; its callbacks simply defer to the DialogActions defaults.
 */
class PairingDialogController(callback: ConnectionListener) : DialogActions {

    /**
     * Holds the dialog weakly so this controller does not keep a dismissed dialog alive.
     */
    private lateinit var dialog: WeakReference<PairingDialog>
    /**
     * The dialog must still be alive here, because get() is force-unwrapped. It is made
     * non-cancellable so the user cannot escape pairing by tapping outside it or pressing back.
     */
    override fun setDialog(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        dialog.get()!!.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.get()!!.setCanceledOnTouchOutside(false)
        dialog.get()!!.setCancelable(false)
    }

    override fun onPairingShown() {
        super.onPairingShown()
    }

    override fun onPairingSuccess() {
        super.onPairingSuccess()
    }

    override fun onPairingFailed() {
        super.onPairingFailed()
    }

    override fun onPairingCancelled() {
        super.onPairingCancelled()
    }

    fun dismissDialog() {
        // Does nothing if the dialog has already been collected. Calling this before setDialog
        // throws, because the lateinit field is still unset.
        this.dialog.get()?.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_samsung_pairing
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
