package com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio

import android.content.Context
import android.view.View
import android.widget.EditText
import app.main.Ids
import app.main.LayoutRes
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import java.lang.ref.WeakReference
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog as PairingDialogHost

/**
 * PIN entry shown while a TV pairs: the code typed is handed to the listener and the dialog
 * closes. inputType is the code field's android.text.InputType class (2 numbers, 1 text).
 */
class PairingDialog(private val context: Context?, private val listener: PairingListener, private val inputType: Int) :
    DialogActions {

    /**
     * Weak, so this object does not keep a dismissed host dialog alive.
     */
    private var dialog: WeakReference<PairingDialogHost>? = null

    override fun getLayoutId(): Int = LayoutRes.dialog_pairing_code

    override fun attach(dialog: WeakReference<PairingDialogHost>) {
        this.dialog = dialog
        // Set on attach, before the user can type.
        dialog.get()?.findViewById<EditText>(Ids.pairing_code_et)?.inputType = inputType
    }

    override fun setupClickListeners() {
        // Does nothing if the host is gone or attach was never called.
        val host = dialog?.get() ?: return
        host.findViewById<View>(Ids.ok_tv)?.setOnClickListener {
            val code = host.findViewById<EditText>(Ids.pairing_code_et)?.text?.toString().orEmpty()
            // An empty code keeps the dialog open and sends nothing.
            if (code.isNotEmpty()) {
                listener.sendPairingKey(code)
                // Dismissed only after the code has been handed on.
                host.dismiss()
            }
        }
    }
}
