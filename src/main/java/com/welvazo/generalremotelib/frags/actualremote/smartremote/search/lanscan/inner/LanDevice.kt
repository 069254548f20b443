package com.welvazo.generalremotelib.frags.actualremote.smartremote.search.lanscan.inner

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * A host that answered the LAN scan; it is named by its address until its vendor is known.
 */
class LanDevice(ip: String, val mac: String) : BaseDeviceItem(ip, ip) {
    /**
     * Alias for friendlyName with no field of its own. Setting it replaces the address that the
     * constructor gave as the name.
     */
    var name: String
        get() = friendlyName
        set(value) {
            friendlyName = value
        }
}
