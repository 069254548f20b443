package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import android.content.Context
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpClient
import com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol.ControllerHost

/**
 * Everything the session layer (Authenticator, Transport, RequestQueue) needs from the session
 * that owns it: the UDP client, the session state and message factory, and its listeners.
 */
interface ConnectionContext : ControllerHost, SessionListener, RequestHandler {
    /**
     * Null is allowed, so callers check it before using it for system services.
     */
    fun getContext(): Context?
}
