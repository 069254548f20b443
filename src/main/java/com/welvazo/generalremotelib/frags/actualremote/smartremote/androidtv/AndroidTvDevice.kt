/*
 * Wraps a discovered DeviceInfo as a BaseDeviceItem built from its name and URI host; a null host
 * throws.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.androidtv

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem
import com.google.android.tv.support.remote.discovery.DeviceInfo

class AndroidTvDevice(val deviceInfo: DeviceInfo) : BaseDeviceItem(deviceInfo.name.toString(), deviceInfo.uri.host!!)
