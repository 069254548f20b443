package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.sony

import com.welvazo.generalremotelib.frags.actualremote.smartremote.connect.SmartRemoteController
import com.welvazo.generalremotelib.frags.actualremote.smartremote.core.SmartRemote
import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * Sony's Android TVs (the catalog's Sony remotes are TV remotes):
 * discovery, connection and keys are SmartRemoteController's (the receiver app over WebSocket).
 */
class SonyRemote : SmartRemote<BaseDeviceItem> by SmartRemoteController() {

    companion object {
        /**
         * The catalog category and brand this class serves; everything else comes from the
         * delegate.
         */
        val category = "tv"
        val brand = "sony"
    }
}
