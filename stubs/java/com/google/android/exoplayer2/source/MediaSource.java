// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.source;

/** Media that a player can be prepared with. */
public interface MediaSource {
}
