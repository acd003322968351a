// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the media it is given and a playback position that runs with the clock while it plays.
 * It decodes nothing, so the duration of the media stays unknown.
 */
public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long positionSetAtMs;
    private float volume = 1;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        setPosition(0);
        // States change at once on the calling thread, unlike ExoPlayer, which loads the media and
        // reports states later.
        setState(STATE_BUFFERING);
        setState(STATE_READY);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        setPosition(positionMs);
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(0);
            // onSeekProcessed is sent before seekTo returns, unlike ExoPlayer, which sends it once
            // its playback thread has handled the seek.
            listener.onSeekProcessed();
        }
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        boolean running = playWhenReady && playbackState == STATE_READY;
        return positionMs + (running ? SystemClock.elapsedRealtime() - positionSetAtMs : 0);
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public void release() {
        setState(STATE_IDLE);
        listeners.clear();
        mediaSource = null;
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
