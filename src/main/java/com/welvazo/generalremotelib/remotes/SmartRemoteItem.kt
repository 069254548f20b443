package com.welvazo.generalremotelib.remotes

import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * A device found by a smart remote, as the search list shows it; the host connects to it through
 * the remote that found it.
 */
class SmartRemoteItem(val remote: SmartRemote<*>, val contactableDevice: BaseDeviceItem)
