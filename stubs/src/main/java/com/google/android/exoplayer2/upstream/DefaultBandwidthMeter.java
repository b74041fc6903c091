package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the shared bandwidth meter.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {
    private static DefaultBandwidthMeter singleton;

    public static synchronized DefaultBandwidthMeter getSingletonInstance(Context context) {
        if (singleton == null) {
            singleton = new DefaultBandwidthMeter();
        }
        return singleton;
    }
}
