// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2;

/** The media structure a player reports; this stand-in never builds one. */
public abstract class Timeline {
}
