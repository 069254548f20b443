/*
 * Declares the callbacks the remote controller relies on: the packet sender, the message factory,
 * session state, user messages, a delayed wake check and a flag that ends wake retries.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpClient

interface ControllerHost {
    fun getSender(): UdpClient?
    fun turnOn(ms: Int, completion: (Boolean) -> Unit)
    fun showMessage(message: String)
    fun getMessageFactory(): XboxMessageFactory?
    val xboxObject: SessionState?
    val isRetryExhausted: Boolean
}
