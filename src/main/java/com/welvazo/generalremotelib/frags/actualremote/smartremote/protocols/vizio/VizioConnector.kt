/*
 * Connects to a Vizio TV through SmartRemoteClient, pairs with it and then sends key presses and
 * input changes. connect either reuses a stored token and port and checks the current input, or
 * probes ports in order with a pairing cancel. An answered probe starts pairing, a numeric
 * PairingDialog asks for the TV's code, and pair sends it. Each result comes back through one of
 * the RemoteCallback or PairingListener overrides, so the steps run as a chain of callbacks. The
 * pairing token, challenge type, final token and port live in PrefsStore and are shared by every
 * step, and each command sends the stored token.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.protocols.vizio

import android.text.InputType
import app.main.Strings
import app.tvremote.PortUtils
import app.tvremote.UiUtils
import analytics.EventLogger
import app.remote.prefs.PrefsStore
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client.RemoteCallback
import com.welvazo.generalremotelib.frags.actualremote.smartremote.api.rest.client.SmartRemoteClient
import com.welvazo.generalremotelib.frags.actualremote.smartremote.messages.JsonMessages
import com.welvazo.generalremotelib.frags.actualremote.smartremote.session.SessionStore

class VizioConnector(private val callback:ConnectionListener):RemoteCallback, PairingListener {

    /**
     * Passes this connector as the callback, so every network result comes back through the
     * override methods below.
     */
    private val socket = SmartRemoteClient(this)
    private val jsonFactory: JsonMessages = JsonMessages()
    private var inputsList = arrayListOf<String>()
    /**
     * Position in ports of the port being probed. onCancelResult advances it, and probing stops
     * once it reaches ports.size.
     */
    private var portIndex = 0
    /**
     * Set only while probing. On the stored-token path it stays 0 after resetPorts, because
     * connectOnPort uses the saved port without assigning this field.
     */
    private var port = 0
    private lateinit var ip: String
    private val DEVICE_NAME = "Vizio"
    private val DEVICE_ID = "vizio_id"
    /**
     * When null or not among the TV's inputs, onInputHashReceived cycles through the inputs using
     * currInput.
     */
    private var selectedInput: String? = null
    /**
     * Rotation index into inputsList. It wraps to 0 in onInputNamesReceived and advances after
     * each input change.
     */
    private var currInput = 0
    // the known ports first, followed by a range of extra ports
    private val ports = PortUtils.buildPortList(knownPorts, blockSize = 1000)
    /**
     * Set by onConnectionFailed and cleared before each probe. A cancel answer that arrives while
     * it is set starts no pairing.
     */
    private var connectionFailed = false

    //region CONNECTION
    fun connect(ip: String) {
        // Must run before any connectOnPort call, because ip is lateinit and reading it earlier
        // throws.
        this.ip = ip
        resetPorts()
        callback.onConnecting()
        // A saved token skips probing. The answer to checkCurrentInput arrives in
        // onInputCheckResult.
        if (PrefsStore.getInstance().vizioNewToken != null) {
            //connect to recent port.
            connectOnPort(PrefsStore.getInstance().vizioPort)
            socket.checkCurrentInput()
        } else {
            tryNextPort()
        }
    }

    private fun tryNextPort() {
        // portIndex is below ports.size here, because resetPorts zeroes it and onCancelResult
        // checks allPortsTried before calling again.
        port = ports[portIndex]
        connectOnPort(port)
        // Cleared for each port, so a failure reported earlier does not block pairing on the port
        // now being probed.
        connectionFailed = false
        // A cancel probes the port first: a network failure moves on, any HTTP answer starts pairing.
        socket.cancelPairing(jsonFactory.createDeviceJson(DEVICE_NAME, DEVICE_ID))
    }

    private fun connectOnPort(port: Int) {
        socket.setAddress(ip, port)
    }

    override fun onInputCheckResult(success: Boolean) {
        if (success) {
            callback.dismissDialogs()
        } else {
            println("seems like the status check failed. Will clear the token and initSearchAdapter first connection")
            // Clearing removes the token, so the connect below takes the probing path from the
            // first port instead of looping on the saved one.
            clearVizioPrefs()
            connect(ip)
        }
    }

    /**
     * A failed cancel (nothing answered on this port) moves to the next port, and the failed flag
     * only blocks the pairing request once a connection failure was reported.
     */
    override fun onCancelResult(success:Boolean) {
        if (!success) {
            // For example, if nothing answers on ports[0] (7345), portIndex becomes 1 and the next
            // probe goes to 1234.
            portIndex++
            if (allPortsTried()) {
                onConnectionFailed()
            } else {
                //try next port
                tryNextPort()
            }
        } else {
            if(!connectionFailed) {
                EventLogger.logEvent3("sending pairing request!")
                sendPairingJson()
            }
        }
    }

    private fun allPortsTried(): Boolean {
        return portIndex >= ports.size
    }

    private fun resetPorts() {
        EventLogger.logEvent3("clearing ports")
        portIndex = 0
        port = 0
    }

    private fun clearVizioPrefs() {
        EventLogger.logEvent3("clearing vizio prefs")
        PrefsStore.getInstance().setVizioNewToken(null)
        PrefsStore.getInstance().setLastConnectedSmartDevice(null)
        PrefsStore.getInstance().setVizioPort(0)
        // -10 is the same marker sendPairingKey compares against, so the code entered next is not
        // sent with a stale token.
        PrefsStore.getInstance().setVizioPairingToken(-10)
        PrefsStore.getInstance().setVizioNewChallengeType(-10)
    }
    //endregion

    //region PAIRING

    private var pairingView: PairingDialog? = null

    private fun sendPairingJson() {
        val data = jsonFactory.createDeviceJson(DEVICE_NAME, DEVICE_ID)
        socket.startPairing(data)
    }

    override fun onPairingStarted(response: PairingStartResponse?) {
        // A null start response is handled as a connection failure, not as a retry.
        if (response == null) {
            onConnectionFailed()
            return
        }
        // A BLOCKED answer shows the dialog without storing a token. sendPairingKey then uses
        // whatever pairing token is already stored, and when that is -10 it reports failure.
        if (isBlocked(response)) {
            showPairingView()
        } else {
            //need to get the pairing code from the user. so show a dialog
            //but now we have the pairing token and the challenge type also.
            PrefsStore.getInstance().setVizioPairingToken(response.pairingReqToken)
            PrefsStore.getInstance().setVizioNewChallengeType(response.challengeType)
            showPairingView()
        }
    }

    override fun sendPairingKey(userInput: String) {
        // -10 is the value clearVizioPrefs stores, meaning no pairing token was received.
        if (PrefsStore.getInstance().vizioPairingToken != -10) {
            EventLogger.logEvent3("I got the input $userInput from the user. Sending it to the TV")
            val data = jsonFactory.createPairingResponseJson(
                    DEVICE_ID,
                    PrefsStore.getInstance().vizioNewChallengeType, userInput,
                    PrefsStore.getInstance().vizioPairingToken)
            socket.pair(data)
        } else {
            EventLogger.logEvent3("I got the input $userInput from the user but the vizio pairing token is missing. EXISTING!")
            onConnectionFailed()
        }
    }

    override fun onPaired(response: PairingResponse?) {
        EventLogger.logEvent3("got response from the tv about the user input")
        if (response != null) {
            // A response with no token means the TV rejected the code, so the dialog is shown
            // again.
            if (response.token != null) {
                PrefsStore.getInstance().setVizioNewToken(response.token)
                //save the port used to connect
                PrefsStore.getInstance().setVizioPort(port)
                EventLogger.logEvent3("seems like all good! reporting connection successful")
                // Only a port from the extra range gets logged. A port from knownPorts needs no
                // record.
                if (port !in knownPorts) {
                    logConnectionResult(true)
                }
                callback.dismissDialogs()
            } else {
                onWrongPairing()
            }
        } else {
            onConnectionFailed()
        }
    }

    private fun onWrongPairing() {
        // Without a context, nothing is shown and the dialog does not reopen.
        val ctx = callback.getContext() ?: return
        UiUtils.showToast(ctx, ctx.getString(Strings.error_vizio_bad_pair))
        EventLogger.logEvent3("seems like the user paired wrong! asking again")
        showPairingView()
    }

    private fun isBlocked(response: PairingStartResponse): Boolean {
        return response.result == "BLOCKED"
    }

    private fun showPairingView() {
        // The dialog keeps the context it was first created with, even if later calls would return
        // a different one.
        if (pairingView == null) pairingView = PairingDialog(callback.getContext(), this, InputType.TYPE_CLASS_NUMBER)
        callback.setDialogActions(pairingView!!)
    }

    private fun onConnectionFailed() {
        EventLogger.logEvent3("connection failed. exiting in method")
        // Set so that a cancel answer arriving late cannot start pairing after failure was
        // reported.
        connectionFailed = true
        callback.onConnectionFailed()
    }
    //endregion

    //region COMMANDS

    fun sendKeyCode(codeSetAndCode: Pair<Int, Int>) {
        EventLogger.logEvent3("sending the code set ${codeSetAndCode.first} and the code: ${codeSetAndCode.second}")
        // first is the code set and second is the code within that set, as the log line above
        // shows.
        val code = jsonFactory.createKeyPressJson(codeSetAndCode)
        val token = PrefsStore.getInstance().vizioNewToken
        socket.sendKeyCommand(code, token)
    }

    override fun onCommandResult(success: Boolean) {
        // Any failed command reports a disconnection. Nothing is retried.
        if (!success) disconnect()
    }

    fun disconnect() {
        EventLogger.logEvent3("called disconnect")
        callback.onDisconnected()
    }

    fun setSelectedInput(name: String? = null) {
        selectedInput = name //could be null
        //we fetch the inputs of the TV
        val tk = PrefsStore.getInstance().vizioNewToken
        // Starts the input chain: names, then the current input hash, then the change request.
        socket.fetchInputNames(tk)
    }

    override fun onInputNamesReceived(inputsList: ArrayList<String>) {
        print("asked to read inputs done!")
        this.inputsList = inputsList
        // An empty list ends the chain, and currInput is left unchanged.
        if (inputsList.isEmpty()) return
        // For example, currInput 3 with 3 inputs wraps to 0.
        if (currInput >= inputsList.size) currInput = 0
        //now fetch the hash that corresponds to this
        // input name
        val tk = PrefsStore.getInstance().vizioNewToken
        socket.fetchCurrentInputHash(tk)
    }

    override fun onInputHashReceived(hash: Long?) {
        if (hash == null) return
        //this is what we need to modify the input
        //but as said please supply it with the input name and input id
        val name = if (selectedInput != null && inputsList.contains(selectedInput!!)) selectedInput!! else inputsList[currInput]
        val req = jsonFactory.createModifyRequestJson(name, hash)
        val tk = PrefsStore.getInstance().vizioNewToken
        socket.setCurrentInput(req, tk)
        // Advances even when selectedInput chose the name, so the rotation moves on regardless.
        currInput++
    }

//endregion

    //region DEBUG
    private fun logConnectionResult(success: Boolean) {
        SessionStore.Editor.put("device name", callback.getName())
        // ports[knownPorts.size] is index 11, the first port after the 11 known ones.
        SessionStore.Editor.put("ports range", "from ${ports[knownPorts.size]} to ${ports.last()}")
        SessionStore.Editor.put("success", success)
        if(success) SessionStore.Editor.put("success port", port.toString())
        SessionStore.Editor.loadPath("vizio/vizio_crashes")
    }

    companion object {

        /**
         * Probed first, in this order. Membership in this list also decides whether a successful
         * port is logged.
         */
        private val knownPorts =
                arrayOf(7345, 1234, 2870, 5101, 7892, 8009, 8099, 9000, 9080, 13000, 52113)
    }
    //endregion
}
