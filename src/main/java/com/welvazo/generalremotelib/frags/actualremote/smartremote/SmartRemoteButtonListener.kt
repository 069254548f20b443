package com.welvazo.generalremotelib.frags.actualremote.smartremote

/**
 * Told the name of each remote button the user presses, so a connected smart remote can send it.
 */
interface SmartRemoteButtonListener {
    /**
     * Called once per press; the host sends the name unchanged to the connected or lost remote.
     */
    fun onButtonPressed(name: String)
}
