/*
 * Runs a ScanTask over the local network and starts a vendor lookup for each scanned device. A
 * device reaches the ScanListener only when VendorLookup calls back. scan must run before any
 * device callback, because it sets the lateinit context that onDeviceScanned uses. Progress, state
 * and error callbacks from the task are ignored.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.devicescan

import android.content.Context
import android.os.AsyncTask
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.LanDevice
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.ScanCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.ScanTask
import com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner.Wireless
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger

class LanScanner : ScanCallback, VendorLookup.VendorCallback {

    private lateinit var context :Context
    private var listener : ScanListener? = null
    private var scanTask : ScanTask? = null
    private val vendorLookup = VendorLookup(this)

    fun scan(context: Context, callback : ScanListener){
        try {
            // Cancels an earlier task that is still running before the new one starts. Vendor
            // lookups already queued still call back into whichever listener is current at that
            // time.
            cancelTask()
            listener = callback
            this.context = context
            scanTask = ScanTask(this, context)
            // If either caught exception is thrown, it is only printed: no scan runs and the
            // listener never gets onScanFinished.
            scanTask!!.execute(150)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }catch (e: Wireless.NoWifiManagerException) {
            e.printStackTrace()
        }
    }

    override fun onScanFinished() {
        listener?.onScanFinished()
    }

    fun cancelTask(){
        // Only a RUNNING task is cancelled; a pending or finished task, or no task, is left alone.
        if(scanTask?.status== AsyncTask.Status.RUNNING){
            scanTask?.cancel(true)
        }
    }

    override fun onScanStateChanged(running: Boolean) {

    }

    override fun onProgress(percent: Int) {

    }

    override fun onDeviceScanned(device: LanDevice, count: AtomicInteger) {
        println("${device.name}: ${device.mac}")
        // The device is not forwarded here but later from onVendorResolved, so onScanFinished may
        // reach the listener before some devices do.
        vendorLookup.lookupVendor(context, device)
    }

    override fun <T : Throwable> onError(output: T) {

    }

    interface ScanListener{
        fun onDeviceFound(device: LanDevice)
        fun onScanFinished()
    }

    override fun onVendorResolved(lanDevice: LanDevice) {
        // Called on both a successful and a failed lookup, so each scanned device is reported,
        // either with the looked-up name or unchanged.
        listener?.onDeviceFound(lanDevice)
    }
}
