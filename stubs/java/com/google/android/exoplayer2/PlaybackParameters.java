// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2;

/** Playback speed and pitch; this stand-in always plays at normal speed. */
public final class PlaybackParameters {
}
