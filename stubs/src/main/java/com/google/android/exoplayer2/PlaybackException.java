package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a playback error.
 */
public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
