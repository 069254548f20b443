package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

/**
 * The command mode that key presses are sent in.
 */
object SocketCommands {
    /**
     * Always this one mode; nullable only by its declared type.
     */
    fun keyPressParams(): String? = "NORMAL_MODE"
}
