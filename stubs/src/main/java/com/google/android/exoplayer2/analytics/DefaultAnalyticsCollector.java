package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.Clock;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the default analytics collector.
 */
public class DefaultAnalyticsCollector implements AnalyticsCollector {
    public DefaultAnalyticsCollector(Clock clock) {
    }
}
