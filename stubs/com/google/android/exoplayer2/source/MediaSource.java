/* Stand-in for ExoPlayer (not served here): a plain player that keeps its state; nothing is decoded or rendered. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
