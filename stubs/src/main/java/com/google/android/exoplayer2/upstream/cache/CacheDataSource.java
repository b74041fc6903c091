package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the cached reader.
 */
public final class CacheDataSource {
    public static final class Factory implements DataSource.Factory {
        /**
         * Ignores its argument, unlike ExoPlayer.
         */
        public Factory setCache(Cache cache) {
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            return this;
        }

        public Factory setFlags(int flags) {
            return this;
        }
    }
}
