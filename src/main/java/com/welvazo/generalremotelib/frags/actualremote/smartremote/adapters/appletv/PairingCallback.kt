/*
 * Gives pairing its JmDNS instance and receives found devices or failure.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.appletv

import javax.jmdns.JmDNS

interface PairingCallback {
    val jmDNS: JmDNS

    fun onDeviceFound(device: AppleTvDevice?)

    fun onPairingFailed()
}
