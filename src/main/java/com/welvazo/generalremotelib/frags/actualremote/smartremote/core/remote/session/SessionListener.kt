package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState

/**
 * Hears what becomes of a SmartGlass session.
 */
interface SessionListener {
    /** The console accepted the connection: xboxObj holds the keys and live id worth keeping. */
    fun onSessionAccepted(xboxObj: SessionState)

    /** The session is up, so keys may be sent. */
    fun onSessionStarted()

    /** The session ended or could not open its channels; error says why, when known. */
    fun onDisconnected(error: Exception?)
}
