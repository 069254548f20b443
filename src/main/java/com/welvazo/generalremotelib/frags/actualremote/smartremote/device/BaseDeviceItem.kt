/*
 * Open base for device list entries, holding a mutable display name and an ip that defaults to
 * empty.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.device

open class BaseDeviceItem(var friendlyName: String, var ip: String = "")
