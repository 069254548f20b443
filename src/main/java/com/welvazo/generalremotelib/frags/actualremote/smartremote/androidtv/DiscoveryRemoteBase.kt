/*
 * Runs device discovery for subclasses. onStarted replaces any previous Discoverer with a new one
 * and starts discovery, passing a main-looper Handler for the callbacks. Each found device is
 * wrapped in an AndroidTvDevice and handed to onDeviceConnected. When discovery stops, or fails to
 * start with an error other than -1 or -2, onStopped is called. onReset only stops discovery and
 * leaves the Discoverer for the next onStarted to destroy.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.androidtv

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.IdleTimer
import com.google.android.tv.support.remote.discovery.DeviceInfo
import com.google.android.tv.support.remote.discovery.Discoverer

abstract class DiscoveryRemoteBase : IdleTimer() {
    private var discoverer: Discoverer? = null
    private val handler = Handler(Looper.getMainLooper())
    override fun onStarted(context: Context) {
        // Destroying the old instance first keeps repeated starts from leaving two discoverers
        // running.
        discoverer?.destroy()
        discoverer = Discoverer(context)
        discoverer?.startDiscovery(discoveryListener, handler)
    }

    private val discoveryListener = object : Discoverer.DiscoveryListener() {
    override fun onDeviceFound(deviceInfo: DeviceInfo) {
        val device = AndroidTvDevice(deviceInfo)
        Log.d("devlog android tv", "found new device " + deviceInfo.name)
        onDeviceConnected(device)
    }

    override fun onDeviceLost(deviceInfo: DeviceInfo?) {
        Log.d("devlog android tv search", "onDeviceLost ")
    }

    override fun onDeviceReplace(oldInfo: DeviceInfo?, newInfo: DeviceInfo?) {
        Log.d("devlog android tv search", "onDeviceReplace ")
    }

    override fun onDiscoveryStarted() {
        Log.d("devlog android tv search", "discovery started")
    }

    override fun onDiscoveryStopped() {
        onStopped()
    }

    override fun onStartDiscoveryFailed(error: Int) {
        // These two error values return early, so onStopped is not called for them.
        if (error == -1 || error == -2) {
            return
        }
        onStopped()
    }
    }

    override fun onReset() {
        discoverer?.stopDiscovery()
    }

    companion object
}
