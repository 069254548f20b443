/*
 * One touchpad button: the command it sends, with optional label text and optional icon.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.touchpad

class KeyButton(val keyEventValue: String, val displayText: String = "", val iconRes: Int = 0)
