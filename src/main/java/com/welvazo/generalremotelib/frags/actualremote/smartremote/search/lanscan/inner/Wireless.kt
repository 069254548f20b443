/*
 * Gets the system Wi-Fi manager and turns its absence into a checked NoWifiManagerException, which
 * callers must handle.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The phone's Wi-Fi, which a LAN scan needs.
 */
class Wireless(private val context: Context) {

    class NoWifiManagerException : Exception("No WifiManager available")

    @Throws(NoWifiManagerException::class)
    fun getWifiManager(): WifiManager {
        /**
         * The application context is used, so an activity passed in is not held by the service
         * lookup.
         */
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            ?: throw NoWifiManagerException()
    }
}
