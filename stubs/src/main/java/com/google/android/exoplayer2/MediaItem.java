package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: the media to play.
 */
public final class MediaItem {
    public static MediaItem fromUri(Uri uri) {
        // The URI is dropped here, unlike ExoPlayer, which keeps it.
        return new MediaItem();
    }
}
