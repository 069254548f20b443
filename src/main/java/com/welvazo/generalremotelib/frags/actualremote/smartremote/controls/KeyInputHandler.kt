/*
 * Contract for receiving pressed keys and reporting whether the keyboard shows.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls

interface KeyInputHandler {
    fun onKeyPressed(keyPressed: String)
    fun isKeyboardShown(): Boolean
}
