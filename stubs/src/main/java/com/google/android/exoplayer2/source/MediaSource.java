package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a media source.
 */
public interface MediaSource {
    interface Factory {
    }
}
