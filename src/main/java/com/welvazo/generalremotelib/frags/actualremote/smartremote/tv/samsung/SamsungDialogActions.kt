/*
 * Provides the Samsung pairing dialog's layout and behaviour: attach keeps a weak reference and
 * makes the dialog cancelable by back or outside touch, and dismissDialog closes it only while it
 * still exists.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung

import app.main.LayoutRes
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog
import java.lang.ref.WeakReference

class SamsungDialogActions : DialogActions {
private lateinit var dialog: WeakReference<PairingDialog>

    override fun getLayoutId(): Int {
        return LayoutRes.dialog_samsung_tv_block_device
    }

    /**
     * Must run before dismissDialog, because reading the lateinit field before this throws.
     */
    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        dialog.get()!!.setCanceledOnTouchOutside(true)
        dialog.get()!!.setCancelable(true)
    }

    fun dismissDialog() {
        if (dialog.get() != null) {
            dialog.get()!!.dismiss()
        }
    }

}
