/*
 * ApproveDevicePermissionPresenter presents a pairing dialog that attach makes non-cancellable, so
 * neither back nor a touch outside closes it. It has no player or click handlers of its own, and
 * each lifecycle hook only defers to the DialogActions default. dismissDialog is the way to close
 * it from outside, and it does nothing once the dialog has been collected.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions

import app.main.LayoutRes

import java.lang.ref.WeakReference

import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.PairingDialog

class ApproveDevicePermissionPresenter : DialogActions {
    private lateinit var dialog: WeakReference<PairingDialog>

    override fun attach(dialog: WeakReference<PairingDialog>) {
        this.dialog = dialog
        this.dialog.get()!!.setCanceledOnTouchOutside(false)
        this.dialog.get()!!.setCancelable(false)
    }

    override fun onShow() {
        super.onShow()
    }

    override fun setupClickListeners() {
        super.setupClickListeners()
    }

    override fun setupPlayer() {
        super.setupPlayer()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * attach must have run first, because reading the lateinit dialog before that throws
     * UninitializedPropertyAccessException.
     */
    fun dismissDialog() {
        if (this.dialog.get() != null) {
            this.dialog.get()!!.dismiss()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return LayoutRes.dialog_fire_stick_approve_device_permission
    }
}
