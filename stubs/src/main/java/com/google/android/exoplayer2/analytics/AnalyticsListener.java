package com.google.android.exoplayer2.analytics;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: analytics events.
 */
public interface AnalyticsListener {
}
