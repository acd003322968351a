// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.trackselection;

/** The selected tracks; this stand-in selects none. */
public final class TrackSelectionArray {
}
