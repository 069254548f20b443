/*
 * Receives the outcomes of SmartRemoteClient's asynchronous TV requests on the main thread. A
 * failure arrives as null, an empty list or false, and onCancelResult is true for any HTTP reply.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client

import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingResponse
import com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio.PairingStartResponse

interface RemoteCallback {
    fun onPairingStarted(response: PairingStartResponse?)
    fun onPaired(response: PairingResponse?)
    fun onInputHashReceived(hash: Long?)
    fun onInputNamesReceived(inputs: ArrayList<String>)
    fun onCommandResult(success: Boolean)
    fun onInputCheckResult(success: Boolean)
    fun onCancelResult(success: Boolean)
}
