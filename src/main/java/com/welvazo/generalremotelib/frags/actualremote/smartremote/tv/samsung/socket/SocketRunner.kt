/*
 * One transport to the TV: open it, send a key, close it.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.tv.samsung.socket

interface SocketRunner {
    fun sendKey(text: String)
    fun connect()
    fun disconnect()
}
