/*
 * Advertises this phone as a remote over multicast DNS and runs a small HTTP server that answers
 * pairing requests. start registers a _touch-remote service with a fixed name and TXT properties
 * on the JmDNS supplied by the PairingCallback. It then serves on the local address at the
 * registered port. Each request gets a DMAP-tagged reply describing this device, and the
 * servicename in its query is looked up among _touch-able services, so the matching device can be
 * reported through onDeviceFound. IOExceptions during setup are reported through onPairingFailed.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import android.util.Log
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.InetAddress
import java.util.Random
import java.util.Scanner
import javax.jmdns.JmDNS
import javax.jmdns.ServiceInfo

class AppleTvPairing(private val callback: PairingCallback) {
    /**
     * Non-null from a start that created a server until the next stop.
     */
    private var server: PairingServer? = null

    fun start(localAddress: InetAddress) {
        // Any previous server is stopped first, so each start makes a new server on a freshly
        // chosen port.
        stop()
        if (server != null) {
            if (server!!.isAlive) {
                return
            }
        }
        try {
            Log.d("remotedev", "A480C2B1BBAB1C0D")
            val props = HashMap<String, String>()
            props["DvNm"] = DeviceNames.deviceName()
            props["RemV"] = "1.0"
            props["DvTy"] = "Android"
            props["RemNm"] = DeviceNames.deviceName()
            props["txtvers"] = "1"
            props["Pair"] = "00000001"
            // The port falls in 50000..50999: nextInt(1000) gives 0..999, so a draw of 417 becomes
            // 50417.
            val port = Random().nextInt(1000) + 50000
            val si = ServiceInfo.create("_touch-remote._tcp.local", "A480C2B1BBAB1C0D", port, 0, 0, false, props)

            if (callback.jmDNS == null) {
                throw NullPointerException("jmDNS is null, can't perform pair")
            }
            callback.jmDNS.registerService(si)

            // The port is read back from the registered info, and the random port is used if JmDNS
            // returns nothing.
            val srvInfo = callback.jmDNS.getServiceInfo("_touch-remote._tcp.local", "A480C2B1BBAB1C0D")
            server = PairingServer(this, localAddress.getHostAddress(), srvInfo?.port ?: port)
            // An IOException here, for example when the port cannot be bound, reaches the catch
            // and becomes onPairingFailed.
            server!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onPairingFailed()
        }
    }

    /**
     * With no server it only leaves the field null.
     */
    fun stop() {
        if (server != null) server!!.stop()
        server = null
    }

    private class PairingServer(private val outer: AppleTvPairing, host: String, port: Int) : NanoHTTPD(host, port) {
        override fun serve(session: NanoHTTPD.IHTTPSession): NanoHTTPD.Response {
            Log.d("remotedev", "smth on: " + listeningPort + " : ")
            Log.d("remotedev", session.uri)
            Log.d("remotedev", session.queryParameterString)
            val uriParams = session.headers
            for (key in uriParams.keys) {
                Log.d("remotedev", key + " " + uriParams[key])
            }


            // Pairing response fields: pairing GUID, device name and device type
            val deviceInfoNodes = ArrayList<DmapEncoder.DmapField?>()
            deviceInfoNodes.add(DmapEncoder.DmapField("cmpg", "A480C2B1BBAB1C0D", true, null))
            deviceInfoNodes.add(DmapEncoder.DmapField("cmnm", DeviceNames.deviceName(), false, null))
            deviceInfoNodes.add(DmapEncoder.DmapField("cmty", "Android", false, null))

            // The root cmpa node holds the three fields as children, and encode turns the tree
            // into the body bytes whose length sets the fixed-length response and headers.
            val rootNode = DmapEncoder.DmapField("cmpa", null, false, deviceInfoNodes)

            val bytes = DmapEncoder.encode(rootNode)
            val response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/x-dmap-tagged", ByteArrayInputStream(bytes), bytes!!.size.toLong())
            response.addHeader("content-length", "" + bytes!!.size)
            response.addHeader("content-type", "application/x-dmap-tagged")

            // Scanning response.data for the log consumes the body stream.
            val scanner = Scanner(response.data)
            var resp2dbg = ""
            for (b in bytes) {
                resp2dbg += b.toInt()
            }
            Log.d("remotedev", resp2dbg)
            while (scanner.hasNext()) {
                Log.d("remotedev", scanner.nextLine())
            }
            try {
                // Rewinds the ByteArrayInputStream to its start so the client still receives the
                // whole body after the logging read.
                response.data.reset()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Runs before the response is returned, so the callback fires while the client waits;
            // device is null when no matching _touch-able service is known.
            val device: AppleTvDevice? = outer.resolveSessionDevice(session)
            outer.callback.onDeviceFound(device)

            return response
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    // Resolve AppleTvDevice from the session's query string
    // -----------------------------------------------------------------------------------------------------------------------------
    private fun resolveSessionDevice(session: NanoHTTPD.IHTTPSession): AppleTvDevice? {
        // The name is everything after the first case-sensitive servicename= up to the end of the
        // query, so servicename=LivingRoom gives LivingRoom.
        val dns: JmDNS = callback.jmDNS!!
        val urlQueryStr = session.queryParameterString
        val query = session.queryParameterString
        val servicename = "servicename="
        val index = query.indexOf(servicename, 0, false)
        val name = urlQueryStr.substring(index + servicename.length)
        val srvInfo = dns.getServiceInfo("_touch-able._tcp.local.", name)
        // Returns null when JmDNS has no info for that name; otherwise builds the device from
        // CtlN, DvTy, the first IPv4 address and the port.
        if (srvInfo == null) return null
        else {
            return AppleTvDevice(
                srvInfo.getName(), srvInfo.getPropertyString("CtlN"),
                srvInfo.getPropertyString("DvTy"),
                srvInfo.inet4Addresses[0].hostAddress, srvInfo.getPort()
            )
        }
    }
}
