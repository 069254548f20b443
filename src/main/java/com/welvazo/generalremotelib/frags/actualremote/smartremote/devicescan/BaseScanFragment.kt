/*
 * Connects the idle-timer lifecycle to a LAN scan. Starting runs the scanner with this object as
 * listener, and each found device is filtered or renamed before onDeviceConnected. When the scan
 * finishes, isRunning is cleared and then onStopped is called.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.devicescan

import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.IdleTimer
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.LanDevice

abstract class BaseScanFragment : IdleTimer(), LanScanner.ScanListener {

    private val scanner = LanScanner()

    override fun onDeviceFound(device: LanDevice) {
        if (device.ip == "192.168.1.1") return
        // The match ignores case, and the renamed device object itself is passed on, so anything
        // holding it sees the new name.
        if(device.name.contains("Wistron NeWeb", true)){
            device.name = "Sky"
        }
        onDeviceConnected(device)
    }

    override fun onStarted(context: Context) {
        scanner.scan(context, this)
    }

    override fun onScanFinished() {
        isRunning = false
       onStopped()
    }

    override fun onReset() {
        scanner.cancelTask()
    }
}
