// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2;

/** An error in playback; this stand-in raises none. */
public final class ExoPlaybackException extends Exception {
}
