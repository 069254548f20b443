package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionAttemptListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.remotes.SmartRemoteItem

/**
 * Apple TV remote: finds Apple TVs over mDNS (AppleTvDiscovery) and pairs as a remote: it
 * advertises itself and answers the Apple TV's /pair request (AppleTvPairing). The app has no
 * control protocol for a paired Apple TV, so keys go nowhere.
 */
class AppleTvRemote : AppleTvDiscovery(), SmartRemote<AppleTvDevice>, PairingCallback {
    private var callback: ConnectionAttemptListener? = null
    private val pairing = AppleTvPairing(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var selected: AppleTvDevice? = null
    /**
     * Set once the Apple TV asks to pair; cleared by disconnect.
     */
    private var paired = false

    override fun connect(context: Context) {
        // The context is attached before discovery starts.
        attachContext(context)
        start(context)
    }

    override fun onDeviceConnected(device: BaseDeviceItem) {
        callback?.onDeviceSelected(SmartRemoteItem(this, device))
    }

    override fun onStopped() {
        callback?.onSearchFinished()
    }

    /**
     * Offers this phone for pairing; the Apple TV's /pair request then comes to onDeviceFound.
     * Registering the service waits on the network, so it runs off the main thread.
     */
    override fun connectTo(selectedDevice: AppleTvDevice, isUser: Boolean) {
        selected = selectedDevice
        callback?.onSetupStarted()
        // Read on the caller's thread; a null address throws before any pairing thread starts.
        val address = localAddress!!
        Thread { pairing.start(address) }.start()
    }

    /**
     * Called on the pairing server's thread once the Apple TV asked to pair.
     */
    override fun onDeviceFound(device: AppleTvDevice?) {
        // Posted to the main thread before the listener is told.
        mainHandler.post {
            paired = true
            // Without a device from the request, the picked device's name is used.
            callback?.showMessage((device ?: selected!!).friendlyName)
        }
    }

    /**
     * Called on the pairing thread when this phone could not be offered for pairing.
     */
    override fun onPairingFailed() {
        // Posted to the main thread like a success.
        mainHandler.post { callback?.onConnectionFailed() }
    }

    override fun stopSearch() {
        stop()
    }

    override fun disconnect() {
        pairing.stop()
        paired = false
    }

    override fun destroy() {
        disconnect()
        // The multicast lock is released only on destroy, not on disconnect.
        releaseMulticastLock()
    }

    override fun resume() {
    }

    override fun isConnected(): Boolean {
        // True from the pairing request until disconnect.
        return paired
    }

    override fun setConnectionListener(listener: ConnectionAttemptListener) {
        callback = listener
    }

    override fun sendData(cmd: String) {
    }

    override fun getTimeout(): Long {
        return timeoutSeconds
    }
}
