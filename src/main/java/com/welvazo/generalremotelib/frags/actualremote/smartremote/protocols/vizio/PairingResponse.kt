/*
 * Carries the token that a completed Vizio pairing hands back.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio

class PairingResponse {
    var token: String? = null

    fun setSuccess(success: Boolean) {

    }
}
