package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: track selection.
 */
public abstract class TrackSelector {
}
