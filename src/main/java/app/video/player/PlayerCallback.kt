/*
 * Declares the single hook that PlayerController calls when playback is ready.
 */
package app.video.player

interface PlayerCallback {
    fun onReady()
}
