/*
 * Callback contract for the socket remote client: connection state changes, parsed item lists,
 * errors, and the device id for requests.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection.HotBoxItem

interface SocketCallback {
    fun onConnected()
    fun onMessages(message: ArrayList<HotBoxItem>)
    fun onDisconnected()
    fun onError(e: Exception)
    fun getDeviceId(): String
}
