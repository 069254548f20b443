/* Stand-in for ExoPlayer (not served here): a plain player that keeps its state; nothing is decoded or rendered. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps player state in fields; listeners hear state changes synchronously inside the call, unlike
 * ExoPlayer, which delivers its events later on the application's looper.
 */
public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new ArrayList<>();
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private boolean released;

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playbackState != STATE_IDLE) notifyState();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** The source is taken as loaded at once: the player goes straight to ready. */
    public void prepare(MediaSource source) {
        if (released) throw new IllegalStateException("player released");
        mediaSource = source;
        playbackState = STATE_READY;
        notifyState();
    }

    public void stop() {
        if (playbackState == STATE_IDLE) return;
        playbackState = STATE_IDLE;
        notifyState();
    }

    public void release() {
        playbackState = STATE_IDLE;
        mediaSource = null;
        listeners.clear();
        released = true;
    }

    private void notifyState() {
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, playbackState);
    }
}
