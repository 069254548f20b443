package com.welvazo.generalremotelib.frags.actualremote.smartremote.messages

/** The ACTION of a key in a KEYLIST: a full press unless a caller asks otherwise. */
object KeyActions {
    /**
     * Returned for every key whose caller sets no ACTION of its own.
     */
    fun defaultAction() = "KEYPRESS"
}
