/*
 * Drives the screen that reconnects to the last connected smart device, through the
 * SmartRemoteView callback. start() puts the view in state 1, titles it with the stored device
 * name, plays the loading animation and makes a completed ripple call cancel(). handleRemoteItem
 * connects a discovered item only when it matches the stored identifier.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote

import android.os.Handler
import app.main.Strings
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import com.andexert.library.RippleView

class SmartRemotePresenter(private val callback: SmartRemoteView) {

    private var pendingTimeout: Runnable? = null
    private val handler = Handler()

    private fun showLastConnectedTitle() {
        val lastConnected = PrefsStore.getInstance().lastConnectedSmartDevice
        // The stored value has the form name_remoteId, so the text before the first underscore is
        // the name; for "TV_5" the title shows "TV".
        val name = lastConnected.split("_")[0]

        callback.getTitleView().text = callback.getContext().getString(Strings.loading_smart_device_title, name)
    }


    fun start() {
        callback.setState(1)
        showLastConnectedTitle()
        callback.getLoadingView().playAnimation()

        callback.getRippleView().setOnRippleCompleteListener(object : RippleView.OnRippleCompleteListener {
            override fun onComplete(rippleView: RippleView) {
                cancel()
            }
        })
    }

    fun cancel() {
        pendingTimeout?.let { handler.removeCallbacks(it) }
        callback.stopSearch()
        callback.resetSearch()
        callback.endAutoSearch()
        callback.setIdle(true)
        TextKeys.reset()
        callback.showRemoteControls()
    }

    fun handleRemoteItem(smartRemoteItem: SmartRemoteItem, remoteId : String) {
        val remoteIdentifier = smartRemoteItem.contactableDevice.friendlyName+"_"+remoteId
        val lastConnected = PrefsStore.getInstance().lastConnectedSmartDevice
        if (remoteIdentifier == lastConnected) {
            callback.connectRemote(smartRemoteItem)
        }
    }
}
