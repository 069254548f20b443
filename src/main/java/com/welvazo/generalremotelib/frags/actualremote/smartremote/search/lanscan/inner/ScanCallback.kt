package com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner

import java.util.concurrent.atomic.AtomicInteger

/**
 * What a ScanTask reports while it walks the address range.
 */
interface ScanCallback {
    /**
     * Called only after a complete walk. A cancelled scan reports onScanStateChanged(false) and
     * nothing more.
     */
    fun onScanFinished()
    fun onScanStateChanged(running: Boolean)
    fun onProgress(percent: Int)
    /**
     * count is shared across the whole scan and already includes this device, so the first host
     * arrives with 1.
     */
    fun onDeviceScanned(device: LanDevice, count: AtomicInteger)
    fun <T : Throwable> onError(output: T)
}
