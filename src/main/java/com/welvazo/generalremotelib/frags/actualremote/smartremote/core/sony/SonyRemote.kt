package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.sony

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connect.SmartRemoteController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * Sony's Android TV boxes, which the registry keeps apart from the other companion-app boxes:
 * discovery, connection and keys are SmartRemoteController's (the receiver app over WebSocket).
 */
class SonyRemote : SmartRemote<BaseDeviceItem> by SmartRemoteController() {

    companion object {
        val category = "tv_box"
        val brand = "sony"
    }
}
