package com.google.android.exoplayer2.database;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the cache index database of its own.
 */
public final class StandaloneDatabaseProvider implements DatabaseProvider {
    public StandaloneDatabaseProvider(Context context) {
    }
}
