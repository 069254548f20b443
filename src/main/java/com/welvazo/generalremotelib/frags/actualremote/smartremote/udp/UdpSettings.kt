package com.welvazo.generalremotelib.frags.actualremote.smartremote.udp

/**
 * Where the Xbox remote's UDP goes: the console's SmartGlass port, the local port the client
 * binds and the address that discovery broadcasts to. A run keeps the SmartGlass values; tests
 * point them at a stand-in console on 127.0.0.1.
 */
object UdpSettings {
    var consolePort = 5050
    var localPort = 5050
    var broadcastAddress = "255.255.255.255"
}
