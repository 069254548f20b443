package com.welvazo.generalremotelib.frags.actualremote.smartremote.core.remote.session

/**
 * Asks the console whether it answers, and hands its replies on through dataSource.
 */
interface RequestHandler {
    /**
     * When this is null, Transport.startSession returns without doing anything.
     */
    val dataSource: RequestQueue?

    /** Reports within timeoutMs whether the console answered a discovery request. */
    fun pollState(timeoutMs: Int, completion: (Boolean) -> Unit)
}
