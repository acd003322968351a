/*
 * Tests the search screen, opened through the search affordance of the browse screen's custom
 * title view, and the collection grid opened from a browse card. The search results adapter keeps
 * two chip rows, years at 0 and genres at 1. A third row with the results appears for a name
 * query, a voice phrase or a clicked chip, and disappears when the query is empty. The results
 * helper polls until that third row carries the expected header. Clicking a film in either screen
 * starts the details activity with the film as the "Movie" extra.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.GridActivityPodborki;
import wn.dn.videotekatv.activity.MainActivity;
import wn.dn.videotekatv.activity.SearchActivity;
import wn.dn.videotekatv.parcelableList.Movie;

public class SearchAndCollectionsTest extends AppSandbox {

    /**
     * The one-element array acts as an out parameter: the helper returns the fragment and hands
     * back the activity through activity[0].
     */
    static SearchFragment openSearch(SearchActivity[] activity) {
        MainActivity main = startTv();
        ((CustomTitleView) main.findViewById(R.id.browse_title_group)).getSearchAffordanceView().performClick();
        activity[0] = next(main, SearchActivity.class);
        return (SearchFragment) activity[0].getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    static ListRow searchRow(SearchFragment fragment, int index) {
        return (ListRow) fragment.getResultsAdapter().get(index);
    }

    /** Waits for a result row whose title starts as given, and gives its film names. */
    static List<String> results(SearchFragment fragment, String title) {
        ObjectAdapter rows = fragment.getResultsAdapter();
        // Checking the header as well as the row count keeps the helper from reading an earlier
        // result row. For example, after the "Драма" chip it waits for "Результат поиска: Жанр
        // Драма", not for the previous name result.
        waitFor(() -> rows.size() == 3 && searchRow(fragment, 2).getHeaderItem().getName().equals(title));
        return names(searchRow(fragment, 2));
    }

    static void clickChip(SearchFragment fragment, SearchActivity activity, int row, String chip) {
        // Chips are clicked through the fragment's private listener, with the row and chip text of
        // the wanted chip.
        click(ReflectionHelpers.getField(fragment, "mOnItemViewClickedListener"),
                searchRow(fragment, row).getAdapter(), searchRow(fragment, row), chip, activity);
    }

    @Test
    public void searchFindsByNameGenreAndYearAndOpensDetails() {
        SearchActivity[] activity = new SearchActivity[1];
        SearchFragment fragment = openSearch(activity);
        // Years come newest first, and genres come in the order listed.
        assertEquals(Arrays.asList("2021", "2020", "2019", "2018"), names(searchRow(fragment, 0)));
        assertEquals(Arrays.asList("Боевик", "Драма", "Комедия", "Фантастика"), names(searchRow(fragment, 1)));

        // The mixed-case "тАЙн" still finds "Тайны города", so the name match ignores case. The
        // header keeps the query exactly as typed.
        fragment.onQueryTextChange("тАЙн");
        assertEquals(Arrays.asList("Тайны города"), results(fragment, "Результат поиска: тАЙн"));
        // A chip click replaces the result row: "Драма" lists two films, and the year chip "2018"
        // then lists one.
        clickChip(fragment, activity[0], 1, "Драма");
        assertEquals(Arrays.asList("Тайны города", "Звёздный путь домой"),
                results(fragment, "Результат поиска: Жанр Драма"));
        clickChip(fragment, activity[0], 0, "2018");
        assertEquals(Arrays.asList("Последний рубеж"), results(fragment, "Результат поиска: Год 2018"));

        Movie found = (Movie) searchRow(fragment, 2).getAdapter().get(0);
        // Clicking the found Movie starts an activity whose "Movie" extra carries that film.
        click(ReflectionHelpers.getField(fragment, "mOnItemViewClickedListener"),
                searchRow(fragment, 2).getAdapter(), searchRow(fragment, 2), found, activity[0]);
        assertEquals("Последний рубеж",
                ((Movie) shadowOf(activity[0]).getNextStartedActivity().getParcelableExtra("Movie")).getName());

        // An empty query drops the result row, leaving only the two chip rows.
        fragment.onQueryTextChange("");
        assertEquals(2, fragment.getResultsAdapter().size());
    }

    @Test
    public void voiceResultSearchesForWhatWasSaid() {
        SearchActivity[] activity = new SearchActivity[1];
        SearchFragment fragment = openSearch(activity);
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("соседи")));
        // A RESULT_OK answer carrying the spoken phrase searches for that phrase. The phrase also
        // becomes the header.
        fragment.onActivityResult(0x10, Activity.RESULT_OK, said);
        assertEquals(Arrays.asList("Весёлые соседи"), results(fragment, "Результат поиска: соседи"));
    }

    @Test
    public void collectionShowsItsFilmsInNewsIdsOrderAndOpensTheirDetails() {
        MainActivity main = startTv();
        MainFragment browse = browse(main);
        click(browse.getOnItemViewClickedListener(), row(browse, 2).getAdapter(), row(browse, 2),
                card(browse, 2, "Лучшие фильмы"), main);
        // The grid is built from the intent that main started; setup runs it through to resume.
        ActivityController<GridActivityPodborki> controller = Robolectric.buildActivity(
                GridActivityPodborki.class, shadowOf(main).getNextStartedActivity()).setup();
        GridActivityPodborki grid = controller.get();
        // Advances the main-looper clock by 300 ms so that delayed work posted by the grid runs
        // before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GridFragmentPodborki fragment = (GridFragmentPodborki) grid.getSupportFragmentManager()
                .findFragmentById(R.id.grid_fragment);
        ArrayObjectAdapter films = (ArrayObjectAdapter) fragment.getAdapter();
        assertEquals("Лучшие фильмы", fragment.getTitle());
        // The order is checked exactly, and the size check below rules out extra films.
        assertEquals(Arrays.asList("Последний рубеж", "Звёздный путь домой"),
                Arrays.asList(((Movie) films.get(0)).getName(), ((Movie) films.get(1)).getName()));
        assertEquals(2, films.size());

        // The grid has no rows, so the click passes a null row.
        click(fragment.getOnItemViewClickedListener(), films, null, films.get(1), grid);
        Intent details = shadowOf(grid).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // getYear holds the year joined with the genres, not the year alone.
        assertEquals("2019 ⋆ Фантастика, Драма", ((Movie) details.getParcelableExtra("Movie")).getYear());

        // Leaving right after a selection drops its pending background load.
        ((OnItemViewSelectedListener) ReflectionHelpers.getField(fragment, "mOnItemViewSelectedListener"))
                .onItemSelected(null, films.get(0), null, null);
        controller.pause().stop().destroy();
        // After destroy, running the clock past the delay is when a load that had not been dropped
        // would fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
