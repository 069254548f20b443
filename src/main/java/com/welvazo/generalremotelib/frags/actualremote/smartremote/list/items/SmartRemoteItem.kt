package com.welvazo.generalremotelib.frags.actualremote.smartremote.list.items

/**
 * Drawer items of the smart remote, by identifier: REMOTE is the smart mode switch
 * (SmartModeSwitch.switchId).
 */
enum class SmartRemoteItem(val id: Long) {
    /**
     * Must equal SmartModeSwitch.switchId; changing only one of them breaks the match.
     */
    REMOTE(78654334534222)
}
