package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a dash media source.
 */
public final class DashMediaSource implements MediaSource {
    public static final class Factory implements MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Ignores the item, unlike ExoPlayer.
         */
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            return new DashMediaSource();
        }
    }
}
