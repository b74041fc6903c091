package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the RTMP reader.
 */
public final class RtmpDataSource {
    public static final class Factory implements DataSource.Factory {
    }
}
