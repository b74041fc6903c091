package com.google.android.exoplayer2.source.rtsp;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a rtsp media source.
 */
public final class RtspMediaSource implements MediaSource {
    public static final class Factory implements MediaSource.Factory {
        public Factory() {
        }

        /**
         * Ignores the item, unlike ExoPlayer.
         */
        public RtspMediaSource createMediaSource(MediaItem mediaItem) {
            return new RtspMediaSource();
        }
    }
}
