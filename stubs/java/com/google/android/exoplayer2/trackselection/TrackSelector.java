// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.trackselection;

/** Chooses the tracks a player renders. */
public abstract class TrackSelector {
}
