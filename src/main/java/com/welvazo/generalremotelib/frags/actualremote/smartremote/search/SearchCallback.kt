/*
 * Hooks the search dialog calls on its host: button taps, remote selection and reconnection,
 * dismissal, search start, and the no-remote message text.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.search

import com.welvazo.generalremotelib.remotes.SmartRemoteItem

interface SearchCallback {
    fun onWifiParamsClicked()
    fun onRefreshRequested()
    fun stopSearch()
    fun onNoRemoteSelected()
    fun connectRemote(remote: SmartRemoteItem)
    fun onDismiss()
    fun reconnectRemote(item: SmartRemoteItem)
    fun onSearchStarted()
    fun getNoRemoteMessage(): String
}
