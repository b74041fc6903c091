package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the playback speed.
 */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
