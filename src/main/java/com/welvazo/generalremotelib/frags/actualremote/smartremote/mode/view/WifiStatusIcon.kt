/*
 * Shows the remote's wifi button as connected or disconnected and changes its click to match. When
 * active, a click opens an IndicatorDialog whose disconnect choice comes back through
 * onDisconnectChosen. When inactive, a click dismisses the remote's dialog.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.view

import app.remotes.main.DrawableRes
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView
import com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.indicator.IndicatorDialog

class WifiStatusIcon(private val remote : SmartRemoteView) : IndicatorDialog.Listener {

    private var indicatorDialog : IndicatorDialog? = null
    private val connectedIcon = DrawableRes.wifi_connected
    private val disconnectedIcon = DrawableRes.wifi_disconnected_2

    private fun disconnect(){
        remote.dismissDialog()
    }

    private fun showDialog(){
        // The dialog is created once and reused; if the context is null at the first click,
        // indicatorDialog stays null and the !! below throws.
        if(indicatorDialog==null && remote.getContext()!=null){
            indicatorDialog = IndicatorDialog(remote.getContext()!!, this)
        }
        indicatorDialog!!.show()
    }

    fun updateIcon(active : Boolean){
        if(active){
            setIcon(connectedIcon)
            remote.getRemoteSpec().wifiButton.setOnClickListener { showDialog() }
        } else {
            setIcon(disconnectedIcon)
            remote.getRemoteSpec().wifiButton.setOnClickListener { disconnect() }
        }
    }

    private fun setIcon(icon : Int){
        if(remote.getRemoteSpec().wifiButton!=null){
            remote.getRemoteSpec().wifiButton.setImageResource(icon)
        }
    }

    /**
     * Choosing disconnect only dismisses the remote's dialog; the icon and click action stay as
     * they are until updateIcon is called.
     */
    override fun onDisconnectChosen() {
        disconnect()
    }
}
