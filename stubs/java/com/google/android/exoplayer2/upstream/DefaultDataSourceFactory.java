// Stand-in for ExoPlayer 2.9 (not served here): only what PlaybackFragment and LeanbackPlayerAdapter use.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes the data sources that read media, with the given user agent. */
public final class DefaultDataSourceFactory {
    /**
     * Context and user agent are ignored.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
