/* Stand-in for ExoPlayer (not served here): a plain player that keeps its state; nothing is decoded or rendered. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored, unlike ExoPlayer.
        return new SimpleExoPlayer();
    }
}
