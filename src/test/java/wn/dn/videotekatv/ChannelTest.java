/*
 * Checks the recommendations channel that a TV start publishes into TvProviderStandIn. It covers
 * which programs are written and the ids stored for them, the hourly refresh work, the worker
 * rewriting programs, and the program intents that open playback. Helpers read columns straight
 * from the provider and from the app's preferences file.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.os.Looper;
import android.os.Parcel;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wn.dn.videotekatv.activity.PlaybackActivity;
import wn.dn.videotekatv.parcelableList.Clip;
import wn.dn.videotekatv.recoment.UpdateChanelWorker;

public class ChannelTest extends AppSandbox {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences stored() {
        // The app's own preferences file, where program ids are stored under program1, program2
        // and so on, next to the recoment flag.
        return context().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** Column values of the stored preview programs, in id order. */
    static List<String> programs(String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI,
                null, null, null, TvContract.PreviewPrograms._ID)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    static void startAndPublish() {
        startTv();
        // Publishing counts as done once the program5 key exists.
        waitFor(() -> stored().contains("program5"));
    }

    @Test
    public void firstLoadPublishesTheNewestPostsAndSchedulesTheHourlyRefresh() throws Exception {
        startAndPublish();
        try (Cursor channels = context().getContentResolver()
                .query(TvContract.Channels.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, channels.getCount());
            channels.moveToFirst();
            assertEquals("Последние добавленные", channels.getString(
                    channels.getColumnIndexOrThrow(TvContract.Channels.COLUMN_DISPLAY_NAME)));
        }
        // Titles are listed in program id order, which is the order the channel was published in.
        assertEquals(Arrays.asList("Тайны города", "Последний рубеж", "Весёлые соседи", "Звёздный путь домой", "Дом у моря"),
                programs(TvContract.PreviewPrograms.COLUMN_TITLE));
        List<String> ids = programs(TvContract.PreviewPrograms._ID);
        for (int n = 0; n < 5; n++) {
            // Key programN holds the id of the N-th inserted program; the -1 default makes a
            // missing key fail.
            assertEquals(Long.parseLong(ids.get(n)), stored().getLong("program" + (n + 1), -1));
        }
        // Only five programs, so there is no program6 key.
        assertFalse(stored().contains("program6"));
        // The default of true makes an absent flag fail too, so the app must have stored false.
        assertFalse(stored().getBoolean("recoment", true));

        assertNull(programs(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI).get(4)); // no link yet

        // Five seconds of main looper time let the start schedule its refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, refreshWork().size());
        startTv(); // a later start keeps the one refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, refreshWork().size());
    }

    static List<WorkInfo> refreshWork() throws Exception {
        // WorkManager tags every request with its worker's class name, so this finds the refresh
        // work however it was enqueued.
        return WorkManager.getInstance(context()).getWorkInfosByTag(UpdateChanelWorker.class.getName()).get();
    }

    @Test
    public void clipKeepsItsAspectRatioThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // Only the aspect ratio, 4, is checked after the clip is written and read back.
        new Clip("Тайны города", "", "", "", null, false, "", "2021", 0, "22", 4, 0).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        assertEquals(4, ((Clip) Clip.CREATOR.createFromParcel(parcel)).getAspectRatio());
    }

    @Test
    public void refreshRewritesThePublishedPrograms() {
        startAndPublish();
        List<String> titles = programs(TvContract.PreviewPrograms.COLUMN_TITLE);
        ContentValues stale = new ContentValues();
        stale.put(TvContract.PreviewPrograms.COLUMN_TITLE, "устарело");
        // The null selection overwrites the title of every program, so the refresh must restore
        // all of them.
        context().getContentResolver().update(TvContract.PreviewPrograms.CONTENT_URI, stale, null, null);

        // The hourly run itself is left to the platform's job scheduler: run the worker once.
        WorkManager.getInstance(context()).enqueue(OneTimeWorkRequest.from(UpdateChanelWorker.class));
        // Passes once every title equals its value from before the overwrite.
        waitFor(() -> programs(TvContract.PreviewPrograms.COLUMN_TITLE).equals(titles));
    }

    @Test
    public void programIntentPlaysItsFirstEpisode() throws Exception {
        startAndPublish();
        // The stored intent text is parsed back the same way the home screen does.
        Intent intent = Intent.parseUri(programs(TvContract.PreviewPrograms.COLUMN_INTENT_URI).get(0),
                Intent.URI_INTENT_SCHEME);
        // The package manager must resolve the program's intent to PlaybackActivity.
        assertEquals(PlaybackActivity.class.getName(),
                context().getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        assertEquals("Тайны города", PlaybackTest.glue(activity).getTitle().toString());
        PlaybackTest.assertEpisode(activity, 1);

        intent = Intent.parseUri(programs(TvContract.PreviewPrograms.COLUMN_INTENT_URI).get(4), Intent.URI_INTENT_SCHEME);
        activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        // The fifth program's intent starts playback with the player's mediaSource field left
        // null.
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(PlaybackTest.fragment(activity), "mPlayer"),
                "mediaSource")); // nothing to play yet
    }
}
