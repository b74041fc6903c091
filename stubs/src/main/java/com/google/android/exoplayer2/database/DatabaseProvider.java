package com.google.android.exoplayer2.database;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the cache index database.
 */
public interface DatabaseProvider {
}
