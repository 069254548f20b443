/*
 * Callbacks for an established device session. Most members have no-op or null defaults, so an
 * implementer must supply only onDeviceConnected, dismissDialogs, onConnectionFailed, onStopped,
 * getContext and onDisconnected.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import android.content.Context
import app.main.Strings
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.DialogActions

interface ConnectionListener {
    fun onDeviceConnected(device: BaseDeviceItem)
    fun dismissDialogs()
    fun setDialogActions(dialogActions: DialogActions){

    }
    fun onConnectionFailed(code: Int? = Strings.error_cant_connect_smart_remote, msg: String? = null)
    fun showMessage(msg: String){

    }
    /**
     * Returns null unless overridden.
     */
    fun getErrorMessage(): String?{
        return null
    }
    fun onConnecting(){

    }
    fun onStopped()
    /**
     * Returns an empty string unless overridden.
     */
    fun getName(): String{
        return ""
    }
    fun getContext(): Context?
    fun getTitle(): String? = null
    fun onDisconnected()
    fun getIpAddress(): String? {
        return null
    }
    fun onConnected() {
    }
}
