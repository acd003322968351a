// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.trackselection;

/** Selects tracks with the given adaptive selection factory. */
public final class DefaultTrackSelector extends TrackSelector {
    /**
     * The given factory is ignored here.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
