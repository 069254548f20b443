/*
 * Declares what a socket runner needs from its owner: a context and the TV's IP, plus notice of
 * connecting, failure, a newly open socket and disconnection.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket

import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions

interface ConnectorCallback {
    fun getContext(): Context?
    fun setDialogActions(dialogActions: DialogActions)
    fun getIp(): String?
    fun onConnecting()
    fun onConnectionFailed(socketRunner: SocketRunner?)
    fun setSocketRunner(socketRunner: SocketRunner)
    fun onDisconnected()
}
