/*
 * Writes to the system TV provider through ContentResolver. addChannel inserts one preview channel
 * row and one preview program row per clip, and updateProgramClip rewrites a program later.
 * decodeVideoId reads the video text back from an intent URI that programValues built.
 * programValues is the only place that builds a program's columns, so inserts and updates carry
 * the same fields.
 */
package wn.dn.videotekatv.recoment;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

import java.util.List;

import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.parcelableList.Clip;
import wn.dn.videotekatv.parcelableList.PlaylistChanel;

/**
 * Publishes the recommendations channel and its preview programs through the TV provider
 * (TvContract). Each program's intent opens PlaybackActivity with the clip's video text in the
 * "video" parameter of a videotekatv://wn.dn.videotekatv/playvideo URI.
 */
public class SampleTvProvider {
    private static final String SCHEME = "videotekatv";
    private static final String VIDEO_PATH = "playvideo";
    private static final String VIDEO_PARAM = "video";

    private SampleTvProvider() {
    }

    /**
     * Inserts the channel and one preview program per clip; the clips come back with their
     * program ids set.
     */
    public static List<Clip> addChannel(Context context, PlaylistChanel playlist) {
        ContentValues channel = new ContentValues();
        channel.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        channel.put(TvContract.Channels.COLUMN_DISPLAY_NAME, playlist.getName());
        channel.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, playlist.getPlaylistId());
        // The channel's app link opens MainActivity. toUri with URI_INTENT_SCHEME turns the intent
        // into text that Intent.parseUri can rebuild.
        channel.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(context, MainActivity.class))
                .toUri(Intent.URI_INTENT_SCHEME));
        Uri channelUri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, channel);
        // The new row's id is the last path segment of the returned URI; programs refer to it
        // through COLUMN_CHANNEL_ID.
        long channelId = ContentUris.parseId(channelUri);

        for (Clip clip : playlist.getClips()) {
            ContentValues program = programValues(context, clip);
            // Channel id and type are set only on insert, not in programValues, so later updates
            // leave them as stored.
            program.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            program.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
            Uri programUri = context.getContentResolver()
                    .insert(TvContract.PreviewPrograms.CONTENT_URI, program);
            // The program id is written back onto the same clip object, so the returned list is
            // the playlist's own list with ids filled in. Five clips give one channel row and five
            // program rows.
            clip.setProgramId(ContentUris.parseId(programUri));
        }
        return playlist.getClips();
    }

    /**
     * Rewrites the stored program whose id the clip carries in its channel id.
     */
    public static void updateProgramClip(Context context, Clip clip) {
        // The selection is null because buildPreviewProgramUri already names a single row.
        context.getContentResolver().update(
                TvContract.buildPreviewProgramUri(clip.getChannelId()),
                programValues(context, clip), null, null);
    }

    /**
     * The video text carried by a program's intent URI, or null when there is none.
     */
    public static String decodeVideoId(Uri uri) {
        // Uri.getQueryParameter also returns null when the URI has no video parameter, and it
        // returns the value decoded.
        return uri == null ? null : uri.getQueryParameter(VIDEO_PARAM);
    }

    private static ContentValues programValues(Context context, Clip clip) {
        // The authority is the app's package name, and appendQueryParameter percent-encodes the
        // video text, so decodeVideoId gets it back unchanged.
        Uri videoUri = new Uri.Builder().scheme(SCHEME).authority(context.getPackageName())
                .appendPath(VIDEO_PATH).appendQueryParameter(VIDEO_PARAM, clip.getVideoUrl()).build();
        ContentValues values = new ContentValues();
        values.put(TvContract.PreviewPrograms.COLUMN_TITLE, clip.getTitle());
        values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, clip.getDescription());
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, clip.getCardImageUrl());
        values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, clip.getAspectRatio());
        values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, clip.getPreviewVideoUrl());
        // The clip id is stored as text because this column holds strings.
        values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, String.valueOf(clip.getClipId()));
        // ACTION_VIEW with the playvideo URI as data is what the home screen launches when the
        // program is chosen; ChannelTest resolves it to PlaybackActivity.
        values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI,
                new Intent(Intent.ACTION_VIEW, videoUri).toUri(Intent.URI_INTENT_SCHEME));
        return values;
    }
}
