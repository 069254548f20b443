package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * An Apple TV seen over mDNS: its service name, the server (host name or the CtlN name it
 * advertises), the service or device type, and the address and port of its service.
 */
class AppleTvDevice(val name: String, val server: String?, val type: String?, ip: String, val port: Int) :
    BaseDeviceItem(name, ip) {
    /**
     * Starts false for each device; it can be changed from outside this class.
     */
    var isResolved = false
}
