package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard

import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey

/**
 * Marks that the remote takes typed text: the capability menu shows the keyboard button for it.
 */
class ExtraControls : RemoteKey()
