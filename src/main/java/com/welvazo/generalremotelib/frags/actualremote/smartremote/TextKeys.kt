package com.welvazo.generalremotelib.frags.actualremote.smartremote

/**
 * The keys that are typed text rather than commands: the keyboard sends each typed character as a
 * key of its own (KeyTextWatcher), so a one-character name is text.
 */
object TextKeys {

    fun isTextKey(key: String): Boolean {
        // For example "a" is text and "OK" is a command.
        return key.length == 1
    }

    /**
     * Called when a search is cancelled; no typed text is held between searches.
     */
    fun reset() {
    }
}
