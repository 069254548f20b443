/*
 * Runs Connect SDK device discovery for a remote by driving the shared DiscoveryManager singleton.
 * onStarted sets the manager up, turns pairing on, adds this object as listener and then starts
 * scanning. Each found device is wrapped in a ConnectableDeviceItem and passed to
 * onDeviceConnected; updates and failures are only printed. onReset stops the scan.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.discovery

import android.content.Context
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.DIALService
import com.connectsdk.service.DLNAService
import com.connectsdk.service.command.ServiceCommandError
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.ConnectableDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.IdleTimer
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote

/**
 * Subclasses must also be a SmartRemote, since initDiscovery casts this to SmartRemote and any
 * other subclass throws ClassCastException there.
 */
abstract class AbstractDeviceDiscovery : IdleTimer(), DiscoveryManagerListener {

    companion object {
    }

    private fun initDiscovery(context: Context) {
        //initiates discovering
        DiscoveryManager.init(context)
        (this as SmartRemote<*>).startSearch()
        DiscoveryManager.getInstance().pairingLevel = DiscoveryManager.PairingLevel.ON
        DiscoveryManager.getInstance().addListener(this)
    }

    override fun onStarted(context: Context) {
        initDiscovery(context)
        // Scanning starts only after initDiscovery has added the listener, so devices found are
        // reported to this object.
        DiscoveryManager.getInstance().start()
    }

    override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice) {
        onDeviceConnected(ConnectableDeviceItem(device))
    }

    override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice) {
        println(device)
    }

    override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {
    }

    override fun onDiscoveryFailed(manager: DiscoveryManager?, e: ServiceCommandError?) {
        println(manager)
        println(e)
    }

    override fun onReset() {
        DiscoveryManager.getInstance().stop()
    }

    /**
     * Goes through getInstance, so it relies on DiscoveryManager.init having run in onStarted.
     */
    fun registerServices() {
        DiscoveryManager.getInstance()
            .registerDeviceService(DLNAService::class.java, SSDPDiscoveryProvider::class.java)
        DiscoveryManager.getInstance()
            .registerDeviceService(DIALService::class.java, SSDPDiscoveryProvider::class.java)
    }
}
