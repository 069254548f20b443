package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import java.io.IOException

interface SocketListener {


    fun onSetupFailed()

    /**
     * A null host makes RemoteSocketClient.send report onDisconnected instead of sending.
     */
    val host: String?

    val port: Int

    fun onWriteError(e1: IOException)

    fun onError(e1: Exception?)

    fun onDisconnected()

    fun onBufferReady()

    fun onReadError(e1: IOException?)


}
