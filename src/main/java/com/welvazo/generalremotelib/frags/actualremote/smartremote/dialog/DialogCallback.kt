/*
 * Tells the owner of a PairingDialog when the dialog is shown and when it is dismissed.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog

interface DialogCallback {
    fun onShow()
    fun onDismiss()

}
