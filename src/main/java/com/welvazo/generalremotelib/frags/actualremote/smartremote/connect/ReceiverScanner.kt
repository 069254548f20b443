package com.welvazo.generalremotelib.frags.actualremote.smartremote.connect

import android.content.Context
import app.main.FileSettings
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.ScanTask
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Finds the boxes that run the receiver app: every address of the LAN scan range (the
 * lan_scan_range setting) whose receiver port accepts a connection. Blocks until the range is done
 * or reset is called, so it runs on its own thread.
 */
class ReceiverScanner {
    @Volatile
    private var stopped = false

    interface SocketListener {
        fun onDeviceDiscovered(deviceName: String, deviceIp: String)
    }

    fun startDiscovery(context: Context, listener: SocketListener) {
        stopped = false
        for (address in ScanTask.addressesIn(FileSettings(context).lanScanRange)) {
            // Checked between probes; a probe under way still runs to its timeout.
            if (stopped || Thread.currentThread().isInterrupted) return
            try {
                // Each address gets at most 300 ms; the socket closes as soon as it connects.
                Socket().use { it.connect(InetSocketAddress(address, RECEIVER_PORT), PROBE_TIMEOUT_MS) }
                // hostName may do a reverse lookup, which blocks this thread.
                listener.onDeviceDiscovered(address.hostName, address.hostAddress!!)
            } catch (e: Exception) {
                // nothing listens there
            }
        }
    }

    fun reset() {
        stopped = true
    }

    companion object {
        const val RECEIVER_PORT = 54417
        private const val PROBE_TIMEOUT_MS = 300
    }
}
