package com.welvazo.generalremotelib.frags.actualremote.smartremote.udp

/**
 * Where the Xbox remote's UDP goes: the console's SmartGlass port, the local port the client
 * binds and the address that discovery sends to, the setting xbox.address (a system property):
 * this machine unless it names the LAN's broadcast address, 255.255.255.255.
 */
object UdpSettings {
    var consolePort = 5050
    var localPort = 5050
    /**
     * Read once, when the object is first used. Setting the property later changes nothing until
     * broadcastAddress is assigned directly.
     */
    var broadcastAddress: String = System.getProperty("xbox.address", "127.0.0.1")
}
