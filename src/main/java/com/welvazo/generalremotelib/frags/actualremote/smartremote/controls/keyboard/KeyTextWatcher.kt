/*
 * Turns edits in a text field into single key events: a shrink is reported as "delete", and any
 * other change reports the last character.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard

import android.text.Editable
import android.text.TextWatcher

abstract class KeyTextWatcher : TextWatcher {
    abstract fun onTextEntered(keyPressed: String)
    private var lengthBefore: Int = 0

    override fun afterTextChanged(s: Editable) {
        // Appending the ":" placeholder below re-enters this method, and this return keeps the
        // placeholder from being reported as a key.
        if (s.toString() == ":") return
        if (s.length - lengthBefore < 0) {
            onTextEntered("delete")
            // An emptied field gets the ":" placeholder back
            if (s.isEmpty()) {
                s.append(":")
            }
        } else {
            // Growth by several characters at once, as from a paste, still sends only the final
            // one.
            val string = s.last().toString()
            onTextEntered(string)

        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        lengthBefore = s.length
    }

    override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
