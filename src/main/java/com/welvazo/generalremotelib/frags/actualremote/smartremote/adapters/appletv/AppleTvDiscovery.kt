/*
 * Finds Apple TV devices on the local Wi-Fi network over multicast DNS and passes each one to
 * onDeviceConnected on the main thread. attachContext must run first, since it stores the Context
 * that discovery reads and posts the acquisition of a Wi-Fi multicast lock. When started, a
 * background thread works out the device's IPv4 address and creates a JmDNS bound to it once. A
 * second thread then registers a listener for _touch-able._tcp services, and resolved services
 * whose DvTy contains AppleTV become resolved AppleTvDevice objects. onReset unregisters services
 * and removes that listener.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import analytics.EventLogger
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.IdleTimer
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener

abstract class AppleTvDiscovery : IdleTimer() {
    /**
     * Set only by attachContext; acquireMulticastLock and startDiscovery dereference it with !!,
     * so starting before attachContext throws.
     */
    private var context: Context? = null
    /**
     * Created once by acquireMulticastLock and nulled by releaseMulticastLock, so acquiring again
     * after a release makes a new lock.
     */
    private var multicastLock: WifiManager.MulticastLock? = null

    /**
     * Stays null if the address lookup fails.
     */
    var localAddress: InetAddress? = null
        private set
    private var jmDns: JmDNS? = null
    private lateinit var serviceListener: ServiceListener
    /**
     * Throws NullPointerException when read before JmDNS has been created or after its creation
     * failed.
     */
    val jmDNS: JmDNS
        get() = jmDns!!

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Makes only the first startDiscovery run do the address lookup and JmDNS creation; later runs
     * skip them but still start another listener.
     */
    private val searching = AtomicBoolean(false)
    override fun onStarted(context: Context) {
        startDiscovery()
    }

    override fun onReset() {
        EventLogger.logEvent3("apple search adapter: stopping..")
        // Errors, including one thrown when JmDNS or the listener was never created, are logged
        // and swallowed.
        try {
            jmDns!!.unregisterAllServices()
            jmDns!!.removeServiceListener("_touch-able._tcp.local.", serviceListener)
        } catch (e: Exception) {
            e.printStackTrace()
            EventLogger.logEvent3("apple tv search stopping failed " + e.message)
        }
    }

    fun attachContext(context: Context) {
        this.context = context
        // Posted to the main looper, so when called on the main thread the lock is taken only
        // after this call returns.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                acquireMulticastLock()
            }
        })
    }

    private fun acquireMulticastLock() {
        if (multicastLock != null) {
            return
        }

        val wifiManager = this.context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        multicastLock = wifiManager.createMulticastLock("multicastLock")
        multicastLock!!.acquire()
    }

    fun releaseMulticastLock() {
        if (multicastLock != null) {
            multicastLock!!.release()
            multicastLock = null
        }
    }

    private fun startDiscovery() {
        Thread(object : Runnable {
            override fun run() {
                if (!searching.getAndSet(true)) {
                    val wm = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wmInfo = wm.getConnectionInfo()
                    val ip = wmInfo.getIpAddress()
                    // For example, ip 0x0101A8C0 has bytes C0, A8, 01, 01 from low to high, giving
                    // 192.168.1.1.
                    try {
                        // The Wi-Fi address int holds the first octet in its lowest byte
                        localAddress = InetAddress.getByName(String.format(
                            Locale.US, "%d.%d.%d.%d",
                            (ip and 0xff),
                            (ip shr 8 and 0xff),
                            (ip shr 16 and 0xff),
                            (ip shr 24 and 0xff)
                        ))
                        // Created only once; if it fails, jmDns stays null and the exception is
                        // only printed.
                        if (jmDns == null) jmDns = JmDNS.create(
                            localAddress
                        )
                    } catch (e: UnknownHostException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // The pause and the listener start run even when the search was already started or
                // setup failed.
                Thread.sleep(200)
                startListeningIfReady(0)
            }
        }).start()
    }

    private fun startListeningIfReady(step: Int) {
        when (step) {
            // Only step 0 starts listening; any other step does nothing.
            0 -> {startListening()
                return}
        }
    }

    private fun startListening() {
        Thread(object : Runnable {
            override fun run() {
                // Stored in the field so onReset can later remove this same listener object.
                serviceListener = object : ServiceListener {
                    override fun serviceAdded(event: ServiceEvent) {
                        Log.d("remotedev appletv search", "Service Added: " + event.name + " " + event.type)
                        // Asks JmDNS to resolve the service with a 1 ms timeout; the resolved info
                        // arrives through serviceResolved.
                        jmDns!!.requestServiceInfo(event.type, event.name, 1)
                    }

                    override fun serviceRemoved(event: ServiceEvent) {
                        Log.d("remotedev appletv search", "Service removed: " + event.name)
                    }

                    override fun serviceResolved(event: ServiceEvent) {
                        // Services named with the same fixed string that the pairing code
                        // registers under are skipped.
                        if (event.name != "A480C2B1BBAB1C0D") {
                            val info = event.info
                            val deviceType = info.getPropertyString("DvTy")
                            Log.d("remotedev appletv search", "Device type: " + deviceType + " " + (deviceType == "AppleTV"))
                            // contains rather than equals, so a DvTy such as AppleTV3,2 passes; a
                            // missing property gives null and is skipped.
                            if (deviceType?.contains("AppleTV") == true) {
                                Log.d("remotedev appletv search", "Going on with resolve")
                                // Posting makes onDeviceConnected run on the main looper whatever
                                // thread JmDNS reports on.
                                mainHandler.post(object : Runnable {
                                    override fun run() {
                                        onDeviceConnected(toDevice(info))
                                    }
                                })
                            }
                        }
                    }
                }

                // With no JmDNS (its creation failed) nothing is listened for, and the search ends
                // on its timeout with no device.
                jmDns?.addServiceListener("_touch-able._tcp.local.", serviceListener)
            }
        }).start()
    }

    /**
     * Needs at least one IPv4 address on the resolved service and uses the first; the device is
     * marked resolved because it comes from a resolve event.
     */
    private fun toDevice(info: ServiceInfo): AppleTvDevice {
        val device = AppleTvDevice(
            info.name, info.server,
            "_touch-able._tcp.local.",
            info.getInet4Addresses()[0].hostAddress, info.getPort()
        )
        device.isResolved = true
        return device
    }
}
