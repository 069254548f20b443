/*
 * Wraps a discovered ConnectableDevice and takes its friendly name and IP address once, at
 * construction, as the base item's fields.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.device

import com.connectsdk.device.ConnectableDevice

class ConnectableDeviceItem(
    val connectableDevice: ConnectableDevice
) : BaseDeviceItem(connectableDevice.friendlyName, connectableDevice.ipAddress)
