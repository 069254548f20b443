package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection

import com.welvazo.generalremotelib.frags.actualremote.smartremote.device.BaseDeviceItem

/**
 * One box of the HOT multi-room list: its id (the target of the key requests), name and status.
 */
class HotBoxItem(private val id: String, private val name: String, private val status: Boolean) :
    BaseDeviceItem(name) {

    /**
     * Only name goes to BaseDeviceItem; the id stays here to address requests.
     */
    fun getId(): String = id

    fun getName(): String = name

    fun getStatus(): Boolean = status
}
