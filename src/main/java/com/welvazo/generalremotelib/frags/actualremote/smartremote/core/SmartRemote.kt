/*
 * Contract for a brand-specific remote: search, connect, send commands, pause and resume, and
 * destroy. startSearch, pause, getNoRemoteMessage, getCommands, getPrompt and isSearching have
 * defaults. The rest must be implemented. Connection progress is reported through the
 * ConnectionAttemptListener passed to setConnectionListener.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.core

import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * Base Interface for Smart Remotes
 */
interface SmartRemote<T : BaseDeviceItem> {
    fun startSearch(){

    }
    fun connectTo(selectedDevice: T, isUser: Boolean)

    fun pause() {

    }
    fun resume()
    fun isConnected(): Boolean

    fun destroy()
    fun getNoRemoteMessage(): String{
        return "my device is not smart. let me use infra-red remote"
    }

    fun setConnectionListener(listener: ConnectionAttemptListener)

    /**
     * By default, returns an empty array, so no extra keys are offered.
     */
    fun getCommands(): Array<out RemoteKey?> {
        return arrayOfNulls(0)
    }

    fun getPrompt(): String {
        return "Do you have a smart device?"
    }

    fun stopSearch()
    fun connect(context: Context)
    fun disconnect()
    fun sendData(cmd: String)

    fun getTimeout(): Long

    /**
     * Returns false unless overridden.
     */
    fun isSearching(): Boolean {
        return false
    }
}
