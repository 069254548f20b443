/*
 * Links device discovery and a WebSocket to a receiver box for one ConnectionListener.
 * startDiscovery runs ReceiverScanner on a background thread and reports each new IP once on the
 * main thread; connectToSaved opens a socket on another thread to the address the callback gives
 * through getTitle. Socket events (open, close, failure, text) are posted to the main thread and
 * turned into callback calls, and sendKey writes text or "key"-prefixed codes to the open socket.
 * The socket reference is set on the opening thread and cleared on close, failure or closeSocket.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connect

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard.ConnectionStateListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.connect.keyboard.KeyboardDialog
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.discovery.net.socket.WebSocketClient
import com.welvazo.generalremotelib.frags.actualremote.smartremote.control.discovery.net.socket.WebSocketClientListener
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.ConnectionListener
import java.net.URI
import java.nio.ByteBuffer

class SocketConnector(private val callback:ConnectionListener):WebSocketClientListener,
    ReceiverScanner.SocketListener, ConnectionStateListener {
    private var thread: Thread?=null
    private val scanner=ReceiverScanner()
    private var socket: WebSocketClient? = null
    /**
     * Callback calls are posted here so the controller handles them on the main thread; sendKey's
     * disconnect report is the one call made directly on the caller's thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * IPs already passed to the callback in the current discovery round; startDiscovery clears it.
     */
    private val reportedIps= arrayListOf<String>()
    private fun clearSocket() {
        socket = null
    }
    private fun notifyDisconnected(){
        callback.onDisconnected()
    }
    override fun onSocketClosed() {
        mainHandler.post {
            clearSocket()
            notifyDisconnected()
        }
    }

    override fun onSocketFailure(ex: Exception) {
        mainHandler.post {
            clearSocket()
            callback.onConnectionFailed(null,ex.message)
        }
    }
    /**
     * Lets repeated refusal messages open only one dialog until clearKeyboardRefused resets the
     * flag.
     */
    private var keyboardRefused=false

    override fun clearKeyboardRefused() {
        keyboardRefused=false
    }

    /**
     * Only "keyboard_permission_refused" is acted on; every other text is printed and ignored.
     */
    override fun onTextMessage(message: String) {
        System.out.print("got response: $message")
        when(message){
            "keyboard_permission_refused"->{
                if (!keyboardRefused) {
                    keyboardRefused=true
                    mainHandler.post { showKeyboardDialog() }
                }
            }
        }
    }

    override fun onRawMessage(message: ByteBuffer) {
        super<WebSocketClientListener>.onRawMessage(message)
    }

    override fun onOpened() {
        mainHandler.post {
            callback.dismissDialogs()
        }
    }

    private fun showKeyboardDialog(){
        System.out.print("keyboard dialog popped")
        val keyboardDialog= KeyboardDialog(callback.getContext(),this)
        callback.setDialogActions(keyboardDialog)
    }

    fun closeSocket(){
        socket?.close()
        clearSocket()
    }
    /**
     * The ip comes from callback.getTitle, which is the controller's deviceIp; when it is null, no
     * socket is opened.
     */
    fun connectToSaved(){
        callback.getTitle()?.let { openSocket(it) }
    }
    fun stopAll(){
        // Interrupting the discovery thread alone may not stop a blocking call, so the scanner is
        // also reset.
        thread?.interrupt()
        scanner.reset()
    }
    private fun openSocket(ip:String){
        //create the socket and start it
        Thread {
            val uri: URI = URI.create("ws://$ip:${ReceiverScanner.RECEIVER_PORT}")
            socket = WebSocketClient(
                this,
                uri
            )
            socket!!.connect()
        }.start()
    }
    /**
     * Clearing reportedIps first lets devices found in an earlier round be reported again.
     */
    fun startDiscovery(context: Context){
        reportedIps.clear()
        thread=  Thread {
            scanner.startDiscovery(context, this)
        }
        thread?.start()
    }


    /**
     * With typing the string is sent as is; otherwise it is prefixed, so "66" goes out as "key66".
     * With no open socket, nothing is sent and the callback's onDisconnected runs on the caller's
     * thread.
     */
    fun sendKey(key:String,typing:Boolean=false) {
        val client=socket
        if (client==null||!client.isOpen){
            notifyDisconnected()
            return
        }
        if (typing) {
            client.send(key)
        }
        else{
            client.send("key"+key)
        }
    }

    override fun onDeviceDiscovered(deviceName: String, deviceIp: String) {
       mainHandler.post {
           addDevice(deviceName, deviceIp)
       }
    }
    /**
     * Deduplicates by IP only, so a second name reported for the same IP is dropped and the first
     * one stays.
     */
    private fun addDevice(deviceName:String,deviceIp:String){
        //add only devices that were not in the list before
        if (!reportedIps.contains(deviceIp)){
            reportedIps.add(deviceIp)
            callback.onDeviceConnected(BaseDeviceItem(deviceName,deviceIp))
        }
    }

}
