package com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio

/**
 * The answer to /pairing/start: the request token and challenge type that the pair step sends
 * back, and the STATUS RESULT ("BLOCKED" when the TV refuses). Values the answer lacks keep -10,
 * the marker the connector reads as "no token".
 */
class PairingStartResponse {
    /**
     * The connector compares against -10, so a token that parses as -10 reads as missing.
     */
    var pairingReqToken: Int = -10
    var challengeType: Int = -10
    var result: String? = null
}
