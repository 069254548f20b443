package com.welvazo.generalremotelib.frags.actualremote.smartremote.mode.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemoteView

/**
 * While smart mode is on, checks the Wi-Fi every few seconds; when it is gone the smart device is
 * out of reach, so the remote's dialog is dismissed as the wifi icon's disconnect does.
 */
class StatusController(private val remote: SmartRemoteView) {

    private val handler = Handler(Looper.getMainLooper())
    private val intervalMs = 5000L

    private val check = object : Runnable {
        override fun run() {
            // Reposts itself only while on Wi-Fi. The first loss stops the checks until start is
            // called again.
            if (isWifiConnected(remote.getContext())) {
                handler.postDelayed(this, intervalMs)
            } else {
                remote.dismissDialog()
            }
        }
    }

    fun start() {
        // Removed first, so repeated start calls never run two checks at once.
        handler.removeCallbacks(check)
        // The first check runs 5 s after start, not at once.
        handler.postDelayed(check, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(check)
    }

    private fun isWifiConnected(context: Context?): Boolean {
        // No context, no service or no active network all count as no Wi-Fi.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
