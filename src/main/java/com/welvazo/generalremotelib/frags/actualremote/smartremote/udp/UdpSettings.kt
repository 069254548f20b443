package com.welvazo.generalremotelib.frags.actualremote.smartremote.udp

/**
 * Where the Xbox remote's UDP goes: the console's SmartGlass port and the local port the client
 * binds. A run keeps the SmartGlass values; tests point the client at a stand-in console on
 * 127.0.0.1.
 */
object UdpSettings {
    var consolePort = 5050
    var localPort = 5050
}
