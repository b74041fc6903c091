package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2.18.1 (not served by the registry), for DKPlayer's player-exo: a player that
 * decodes nothing. prepare() buffers and then turns ready on the player's looper; the position runs
 * with the clock while ready and asked to play. A player can't read a media's length here: the
 * duration is the exo.duration setting (ms), else not known (C.TIME_UNSET). At the end of a known
 * duration the position starts again at 0 with repeat on, else the player ends (STATE_ENDED).
 */
final class StandInExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private long positionMs;
    private long runningSince;
    private final long durationMs = Long.getLong("exo.duration", C.TIME_UNSET);
    private int repeatMode = REPEAT_MODE_OFF;
    private final Runnable end = () -> setState(STATE_ENDED);

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Analytics listeners are dropped here; ExoPlayer sends them playback events.
     */
    @Override
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public void prepare() {
        if (mediaSource == null || state != STATE_IDLE) {
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    private boolean running() {
        return state == STATE_READY && playWhenReady;
    }

    /** Folds the time run so far into the position before anything that starts or stops it. */
    private void settle() {
        long now = Clock.DEFAULT.elapsedRealtime();
        if (running()) {
            positionMs += (long) ((now - runningSince) * speed);
            if (durationMs != C.TIME_UNSET && positionMs >= durationMs) {
                positionMs = repeatMode == REPEAT_MODE_OFF ? durationMs : positionMs % durationMs;
            }
        }
        runningSince = now;
    }

    /** With a known duration and repeat off, the end is due when the rest of the media has played. */
    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (running() && durationMs != C.TIME_UNSET && repeatMode == REPEAT_MODE_OFF) {
            handler.postDelayed(end, (long) (Math.max(0, durationMs - positionMs) / speed));
        }
    }

    private void setState(int newState) {
        settle();
        state = newState;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        settle();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        settle();
        this.positionMs = Math.max(0, positionMs);
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        settle();
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        // Always 0 here, unlike ExoPlayer, which reports how much is buffered.
        return 0;
    }

    @Override
    public void stop() {
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public void clearMediaItems() {
        mediaSource = null;
        positionMs = 0;
    }

    /**
     * The surface is ignored here; ExoPlayer renders the video onto it.
     */
    @Override
    public void setVideoSurface(Surface surface) {
    }

    /**
     * The volume is ignored here; ExoPlayer applies it to the audio output.
     */
    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        settle();
        this.repeatMode = repeatMode;
        scheduleEnd();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        settle();
        speed = playbackParameters.speed;
        scheduleEnd();
    }
}
