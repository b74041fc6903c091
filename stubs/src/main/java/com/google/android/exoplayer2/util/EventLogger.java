package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the debug event log.
 */
public class EventLogger implements AnalyticsListener {
    public EventLogger(MappingTrackSelector trackSelector, String tag) {
        Log.d(tag, "event logger attached");
    }
}
