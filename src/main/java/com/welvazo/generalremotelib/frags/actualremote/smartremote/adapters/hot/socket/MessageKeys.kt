package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

/**
 * Key names of a reply from the box: the request it answers, that request's sender, and a text
 * message (a reply carrying one has no box list).
 */
object MessageKeys {
    fun envelope(): String = "Request"

    /**
     * A reply names its sender under the same key a request does.
     */
    fun senderId(): String = HotKeyJsonKeys.sourceBoxKey()

    fun message(): String = "Message"
}
