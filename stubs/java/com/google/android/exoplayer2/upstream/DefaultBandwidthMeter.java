// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.upstream;

/** Estimates the bandwidth; this stand-in measures nothing. */
public final class DefaultBandwidthMeter {
}
