package com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio

/**
 * Takes the code that the user typed in the pairing dialog (the PIN the TV shows).
 */
interface PairingListener {
    /**
     * Kept as a String so that a PIN with leading zeros, such as 0427, survives unchanged.
     */
    fun sendPairingKey(userInput: String)
}
