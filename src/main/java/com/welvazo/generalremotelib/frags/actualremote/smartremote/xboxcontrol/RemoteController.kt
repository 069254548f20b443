/*
 * Turns button and power requests into packets from the host's message factory and sends them
 * through the host's UDP sender. Each action reads the host's session state first and returns
 * early when the session, the factory or a needed channel is missing. Waking sends the power-on
 * packet, then asks the host to check back after retryDelayMs, and resends on failure until the
 * host reports retries exhausted or the attempt count passes the limit. Input keys send a press at
 * once and a release later on the handler.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.xboxcontrol

import android.os.Handler
import com.welvazo.generalremotelib.frags.actualremote.smartremote.packet.SessionState
import com.welvazo.generalremotelib.frags.actualremote.smartremote.udp.UdpClient

class RemoteController(callback: ControllerHost) {
    private var host: ControllerHost
    private val retryDelayMs = 2000 // 2 seconds
    /**
     * A no-argument Handler binds to the looper of the thread that builds this controller, so
     * delayed releases run on that thread.
     */
    private var handler = Handler()
    /**
     * Cleared by turnOn and set by the first successful check, so completion(true) fires only once
     * for each wake.
     */
    private var xboxAwake = false

    fun getXboxObject(): SessionState?{
        return host.xboxObject
    }

    fun getMessageFactory(): XboxMessageFactory? {
        return host.getMessageFactory()
    }

    fun getSender(): UdpClient?{
        return host.getSender()
    }

    init {
        this.host = callback
    }

    fun sendMediaKey(button: Int, completion: () -> Unit) {
        val xboxObj = getXboxObject() ?: return
        val mediaChannelId = xboxObj.mediaChannel
        if (mediaChannelId == null) {
            host.showMessage("Enabling media keys, please wait...")
            return
        }
        System.out.print("sending media!")
        // If there is no factory or no command, completion still runs even though nothing is sent.
        val mediaCommand = getMessageFactory()?.createMediaCommand(xboxObj, mediaChannelId, button) ?: return completion()
        getSender()?.send(mediaCommand)
        completion()
    }

    fun turnOn(xboxObj: SessionState, completion: (Boolean) -> Unit){
        // liveId!! throws if the session has no live id.
        val powerPacket = getMessageFactory()?.createPowerOnMessage(xboxObj.liveId!!)

        //reset xbox awake variable
        this.xboxAwake = false

        if (powerPacket == null) {
            completion(false)
        } else {
            // Send the wake packet, retrying up to 30 times.
            sendTurnOnRetry(xboxObj, powerPacket, 0, 30, completion)
        }
    }

    private fun sendTurnOnRetry(xboxObj: SessionState, data: ByteArray, attempt: Int, maxAttempts: Int, completion: (Boolean) -> Unit) {
        // Attempts count from 0 and the test is '>', so a limit of 30 allows up to 31 sends before
        // completion(false).
        if (attempt > maxAttempts) {
            completion(false)
            return
        }

        println("sending turn on request!")
        getSender()?.send(data)
        host.turnOn(retryDelayMs) { success ->
            if (success) {

                if (!this.xboxAwake) {
                    this.xboxAwake = true

                    host.showMessage("The Xbox is awake! Connecting...")

                    System.out.println("REPORTING TURNED ON!")

                    completion(true)
                }
            } else {
                //didn't work, show attempt msg
                host.showMessage("Trying to wake the Xbox up. Try number: $attempt")

                System.out.println("xbox console not turning on.")

                //retry, we aren't already awake
                if (!host.isRetryExhausted) {
                    // When the host reports retries exhausted, the chain stops here and completion
                    // is never called.
                    sendTurnOnRetry(xboxObj, data, attempt + 1, maxAttempts, completion)
                }
            }
        }
    }


    fun powerOff (
        completion: (Boolean) -> Unit) {

        val xboxObj = getXboxObject() ?: run {
            completion(false)
            return
        }

        val packet = getMessageFactory()?.createPowerOffMessage(xboxObj) ?: run {
            completion(false)
            return
        }

        // Without a sender, this returns without calling completion, unlike the two checks above.
        val sender = getSender() ?: run {
            return
        }

        sender.sendAndReceive(packet) {data ->
            // report whether a response arrived
            completion(data != null)
        }
    }

    fun sendInputKey(button: Int, completion: () -> Unit) {
        val xboxObj = getXboxObject() ?: return

        val inputChannelId = xboxObj.inputChannel

        if (inputChannelId == null) {
            println("showing toast!")
            host.showMessage("Enabling input keys, please wait...")
            return
        }

        val (press, release) = getMessageFactory()?.createInputMessages(xboxObj, inputChannelId, button) ?: return

        // If either half is missing, nothing is sent, so a press never goes out without its
        // release.
        if (press == null || release == null) {
            return
        }

        // Send them, then call completion
        getSender()?.send(press)
        // The release goes out 200 ms after the press, and completion runs only after it.
        handler.postDelayed({
            getSender()?.send(release)
            completion()
        }, 200)
    }
}
