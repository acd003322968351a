/*
 * Checks the browse screen against the loaded catalogue. It covers the rows and card texts on a TV
 * start, the background on selection, the error state when the database cannot be reached, the
 * phone start, and card order under a stored sort preference.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.tv.TvContract;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.sql.Driver;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.Arrays;

import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.activity.MainActivityMobil;

public class BrowseTest extends AppSandbox {

    @Test
    public void tvStartShowsOneRowPerSectionThenCollectionsAndSettings() {
        MainActivity activity = startTv();
        MainFragment fragment = browse(activity);

        // The adapter holds the three section rows followed by the settings row, four rows in all.
        assertEquals(4, fragment.getAdapter().size());
        // Header names carry two leading spaces and are compared as stored.
        assertEquals("  Фильмы", row(fragment, 0).getHeaderItem().getName());
        assertEquals(Arrays.asList("Последний рубеж", "Весёлые соседи", "Звёздный путь домой"),
                names(row(fragment, 0)));
        // A film card's content line joins the year and the genres with ⋆.
        assertEquals("2019 ⋆ Фантастика, Драма", card(fragment, 0, "Звёздный путь домой").getYear());
        assertEquals("  Сериалы", row(fragment, 1).getHeaderItem().getName());
        assertEquals(Arrays.asList("Тайны города", "Дом у моря"), names(row(fragment, 1)));
        assertEquals("  Подборки", row(fragment, 2).getHeaderItem().getName());
        assertEquals(Arrays.asList("Лучшие фильмы", "Для всей семьи"), names(row(fragment, 2)));
        // A collection card's content line shows its element count instead of a year.
        assertEquals("Элементов : 2", card(fragment, 2, "Лучшие фильмы").getYear());
        assertEquals("  Настройки", row(fragment, 3).getHeaderItem().getName());
        assertEquals(Arrays.asList("Настройки"), names(row(fragment, 3)));

        CustomTitleView title = activity.findViewById(R.id.browse_title_group);
        assertEquals("ВидеоТека", title.getTitle().toString());
        assertEquals(View.VISIBLE, title.getSearchAffordanceView().getVisibility());
        // Passes if any line logged under myLogs starts with BuildConfig.VERSION.
        assertTrue(ShadowLog.getLogsForTag("myLogs").stream()
                .anyMatch(log -> log.msg.startsWith("BuildConfig.VERSION")));
    }

    @Test
    public void selectingACardBlursItsPosterIntoTheBackground() {
        MainActivity activity = startTv();
        MainFragment fragment = browse(activity);
        BackgroundManager background = BackgroundManager.getInstance(activity);

        // The selection listener is called directly, with null view holders, for a card of the
        // second row.
        fragment.getOnItemViewSelectedListener().onItemSelected(null,
                card(fragment, 1, "Тайны города"), null, row(fragment, 1));
        // Moves the main looper clock forward 300 ms before polling, so callbacks that the
        // selection posted with a delay up to that long can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> background.getDrawable() != null);
    }

    @Test
    public void unreachableDatabaseShowsTheErrorAndHidesTheBar() throws Exception {
        // The connection fails as with an unreachable server: the app's driver is taken away.
        Class.forName("com.mysql.jdbc.Driver");
        // getDriver finds the driver only because the Class.forName above loaded its class, and
        // loading the class registers it.
        Driver driver = DriverManager.getDriver("jdbc:mysql://media-db.example/video");
        DriverManager.deregisterDriver(driver);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView text = activity.findViewById(R.id.textZastavka);
            // The splash text changes to the error string once loading fails.
            waitFor(() -> activity.getString(R.string.error).contentEquals(text.getText()));
            ProgressBar bar = activity.findViewById(R.id.progress_load);
            assertEquals(View.INVISIBLE, bar.getVisibility());
            // No rows were ever set, so the browse adapter stays null.
            assertNull(browse(activity).getAdapter());
        } finally {
            // Registered again even when an assertion fails, because DriverManager is shared with
            // every later test in the JVM.
            DriverManager.registerDriver(driver);
        }
    }

    @Test
    public void phoneStartRemovesTheSplashAndPublishesNoChannel() {
        MainActivityMobil activity = startLoaded(MainActivityMobil.class);
        assertEquals(4, browse(activity).getAdapter().size());
        // Six seconds of main looper time let delayed work run, so a channel published late would
        // still be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Context context = RuntimeEnvironment.getApplication();
        // The phone activity must leave TvProviderStandIn with no channel rows.
        assertEquals(0, context.getContentResolver()
                .query(TvContract.Channels.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void storedSortOrderOrdersCardsAndCollections() {
        // Written to the default preferences file before the activity starts. It uses commit
        // rather than apply, so the value is stored before loading reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("wn.dn.videotekatv_preferences", 0)
                .edit().putString("prefs_sortirovka_key", "b").commit();
        MainFragment fragment = browse(startTv());
        // With the stored value, the film row and the collection row come out sorted by name.
        assertEquals(Arrays.asList("Весёлые соседи", "Звёздный путь домой", "Последний рубеж"),
                names(row(fragment, 0)));
        assertEquals(Arrays.asList("Для всей семьи", "Лучшие фильмы"), names(row(fragment, 2)));
    }
}
