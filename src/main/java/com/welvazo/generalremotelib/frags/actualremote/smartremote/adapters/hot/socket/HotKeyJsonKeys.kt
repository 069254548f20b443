package com.welvazo.generalremotelib.frags.actualremote.smartremote.adapters.hot.socket

/**
 * Key names of a request to the box: the envelope (and its parameters), the action and the sender.
 */
object HotKeyJsonKeys {
    /**
     * Envelope key; its value holds the request's parameters.
     */
    fun dataKey(): String = "Data"

    fun actionKey(): String = "Action"

    fun sourceBoxKey(): String = "SourceBox"
}
