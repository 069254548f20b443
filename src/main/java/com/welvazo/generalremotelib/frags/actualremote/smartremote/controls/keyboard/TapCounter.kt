/*
 * Yields a tap value that alternates 0, -1, 0, -1 with each call.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.controls.keyboard

class TapCounter {
    private var count = 0
    private val interval = 2

    // -1 on every interval-th tap, 0 otherwise
    fun nextTap(): Int {
        count++
        return if (count.rem(interval) == 0) -1 else 0
    }
}
