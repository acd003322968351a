// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.source;

/** The track groups of the media; this stand-in reads no tracks. */
public final class TrackGroupArray {
}
