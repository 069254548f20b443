package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connection.SmartRemoteItem2

interface SocketCallback {
    fun onConnected()
    fun onMessages(message: ArrayList<SmartRemoteItem2>)
    fun onDisconnected()
    fun onError(e: Exception)
    fun getDeviceId(): String
}
