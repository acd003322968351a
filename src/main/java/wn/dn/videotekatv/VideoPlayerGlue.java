/*
 * Adds skip previous and skip next buttons around the play controls of a leanback transport glue
 * over a LeanbackPlayerAdapter, and hands both skips to the listener given at construction instead
 * of the player. Rewind and fast-forward work out a new position from the current one and seek
 * through the same adapter.
 */
package wn.dn.videotekatv;

import android.content.Context;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import java.util.concurrent.TimeUnit;

/**
 * Playback controls with skip previous/next actions. Skipping goes to the OnActionClickedListener,
 * which moves along the playlist; rewind and fast-forward move the position by a fixed step.
 */
public class VideoPlayerGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {

    /**
     * Ten seconds in milliseconds, 10000, the unit that getCurrentPosition and seekTo use.
     */
    private static final long SEEK_STEP = TimeUnit.SECONDS.toMillis(10);

    /** Receives the skip previous and skip next requests. */
    public interface OnActionClickedListener {

        void onPrevious();

        void onNext();
    }

    private final OnActionClickedListener mActionListener;

    public VideoPlayerGlue(Context context, LeanbackPlayerAdapter playerAdapter,
                           OnActionClickedListener actionListener) {
        super(context, playerAdapter);
        mActionListener = actionListener;
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
        // This is added before super, which adds the play/pause action, so skip previous sits left
        // of it and skip next sits right of it.
        adapter.add(new PlaybackControlsRow.SkipPreviousAction(getContext()));
        super.onCreatePrimaryActions(adapter);
        adapter.add(new PlaybackControlsRow.SkipNextAction(getContext()));
    }

    @Override
    public void next() {
        mActionListener.onNext();
    }

    @Override
    public void previous() {
        mActionListener.onPrevious();
    }

    public void rewind() {
        // The result is clamped at the start: at 4000 ms the step gives -6000, and the seek goes
        // to 0.
        long position = getCurrentPosition() - SEEK_STEP;
        seekTo(position < 0 ? 0 : position);
    }

    public void fastForward() {
        long position = getCurrentPosition() + SEEK_STEP;
        long duration = getDuration();
        // The result is clamped to the end only when the duration is positive: at 55000 of 60000
        // ms the seek goes to 60000. Without a positive duration the sum is used as it is.
        seekTo(duration > 0 && position > duration ? duration : position);
    }
}
