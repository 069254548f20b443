/*
 * Callbacks a smart remote uses during discovery and setup: device selection, searching,
 * connecting, failure and search end. It also provides context, dialog actions and message
 * display. Every member is abstract.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import android.content.Context
import app.main.Strings
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

interface ConnectionAttemptListener {
    fun onDeviceSelected(device: SmartRemoteItem)
    fun onSetupStarted()
    /**
     * Callers that omit arguments report the generic cannot-connect string resource with no
     * message.
     */
    fun onConnectionFailed(code: Int? = Strings.error_cant_connect_smart_remote, msg: String? = null)
    fun onConnecting()

    fun onSearching()
    val context: Context?
    fun setDialogActions(dialogActions: DialogActions)
    fun showMessage(msg: String)

    fun onSearchFinished()
}
