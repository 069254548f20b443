/* Stand-in for ExoPlayer (not served here): a plain player that keeps its state; nothing is decoded or rendered. */
package com.google.android.exoplayer2.source;

import java.util.Arrays;
import java.util.List;

public class MergingMediaSource implements MediaSource {
    private final List<MediaSource> sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = Arrays.asList(sources);
    }
}
