/*
 * Gets UdpClient's received bytes, on the main thread, when no callback is given.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.udp

interface UdpListener {
    fun onMessage(bytes: ByteArray): Unit {}
}
