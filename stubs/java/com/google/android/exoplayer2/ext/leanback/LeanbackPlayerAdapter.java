// Stand-in for ExoPlayer 2.9's leanback extension (not served here): joins a Player to leanback's
// PlayerAdapter, so that the glue's play, pause and seek reach the player and the player's states
// reach the glue.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public final class LeanbackPlayerAdapter extends PlayerAdapter {
    private final Player player;
    private final int updatePeriodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(LeanbackPlayerAdapter.this);
            handler.postDelayed(this, updatePeriodMs);
        }
    };
    /**
     * Unlike the library's adapter, this listener reports no player errors or timeline and
     * duration changes, and signals onPreparedStateChanged on every state change rather than only
     * when the prepared state flips.
     */
    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Callback callback = getCallback();
            callback.onPreparedStateChanged(LeanbackPlayerAdapter.this);
            callback.onPlayStateChanged(LeanbackPlayerAdapter.this);
            callback.onBufferingStateChanged(LeanbackPlayerAdapter.this,
                    playbackState == Player.STATE_BUFFERING);
            if (playbackState == Player.STATE_ENDED) {
                callback.onPlayCompleted(LeanbackPlayerAdapter.this);
            }
        }

        @Override
        public void onSeekProcessed() {
            getCallback().onCurrentPositionChanged(LeanbackPlayerAdapter.this);
        }
    };

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    /**
     * Unlike the library, no video surface is set through a SurfaceHolderGlueHost, and isPrepared
     * ignores whether one exists.
     */
    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        player.addListener(listener);
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(listener);
        setProgressUpdatingEnabled(false);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        handler.removeCallbacks(updateProgress);
        if (enabled) {
            handler.post(updateProgress);
        }
    }

    @Override
    public void play() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    @Override
    public boolean isPrepared() {
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return player.getPlaybackState() == Player.STATE_IDLE ? -1 : player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }
}
