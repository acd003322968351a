// Stand-in for the TV home screen's channel store (the framework's TV provider, authority
// android.media.tv): keeps channels and preview programs in SQLite. The start and the tests
// register it with Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY).
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

public class TvProviderStandIn extends ContentProvider {
    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
            + " internal_provider_id TEXT,";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name keeps the database in memory, so rows die with this provider; the
        // framework's stores them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE channel (" + COMMON
                        + " display_name TEXT, app_link_intent_uri TEXT)");
                db.execSQL("CREATE TABLE preview_program (" + COMMON + " channel_id INTEGER,"
                        + " title TEXT, short_description TEXT, poster_art_uri TEXT,"
                        + " poster_art_aspect_ratio INTEGER, preview_video_uri TEXT, intent_uri TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection),
                args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // The framework's provider returns channel and program MIME types here, not null.
        return null;
    }

    /** content://android.media.tv/channel[/id] and content://android.media.tv/preview_program[/id]. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[count + 1];
        all[0] = segments.get(1);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, count);
        }
        return all;
    }
}
