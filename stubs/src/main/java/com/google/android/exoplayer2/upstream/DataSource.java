package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a media reader.
 */
public interface DataSource {
    interface Factory {
    }
}
