package com.google.android.exoplayer2.upstream;

import java.util.Map;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: an HTTP media reader.
 */
public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties);
    }
}
