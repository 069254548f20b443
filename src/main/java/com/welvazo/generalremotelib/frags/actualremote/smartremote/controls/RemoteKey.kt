package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls

/**
 * A capability a smart remote offers beyond its keys (getCommands); the capability menu turns each
 * kind into a button: ExtraControls the keyboard, ButtonList the touchpad.
 */
open class RemoteKey
