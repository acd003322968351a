// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.extractor;

/** Makes the extractors for the container formats; this stand-in extracts nothing. */
public final class DefaultExtractorsFactory {
}
