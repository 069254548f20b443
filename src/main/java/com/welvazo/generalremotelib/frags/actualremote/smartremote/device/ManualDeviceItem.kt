/*
 * A device entry built from a name and ip passed in directly, holding no ConnectableDevice.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.device

class ManualDeviceItem(
    friendlyName: String,
    ip: String
) : BaseDeviceItem(friendlyName, ip)
