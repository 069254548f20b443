/*
 * A RemoteKey carrying a list of KeyButtons, empty by default.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

import com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.RemoteKey

class ButtonList(val btns: List<KeyButton> = ArrayList()) : RemoteKey()
