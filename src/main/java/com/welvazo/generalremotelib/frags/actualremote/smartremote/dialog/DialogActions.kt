/*
 * Contract for the content a PairingDialog hosts. Only getLayoutId and attach must be implemented;
 * the other hooks default to doing nothing.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog

import java.lang.ref.WeakReference

interface DialogActions {

    fun getLayoutId(): Int

    fun setupPlayer() {
    }
    fun setupClickListeners() {
    }

    fun attach(dialog: WeakReference<PairingDialog>)

    fun onShow() {
    }

    fun onDismiss() {
    }

    fun onBackPressed() {
    }
}
