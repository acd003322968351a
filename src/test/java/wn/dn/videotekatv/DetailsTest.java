/*
 * Opens the details screen by clicking browse cards, and checks its texts and actions for a
 * series, a single film and a series with nothing to play. openHeld holds back the AsyncTask that
 * fetches the rating, which shows the screen appears before the rating does.
 */
package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.MainActivity;

public class DetailsTest extends AppSandbox {

    /** Opens the details screen from the browse card of that name. */
    static DetailsActivity openDetails(String name) {
        return openDetails(startTv(), name);
    }

    static DetailsActivity openDetails(MainActivity main, String name) {
        MainFragment fragment = browse(main);
        // The two series named here are in the second row; any other name is looked for in the
        // first row.
        int row = name.equals("Тайны города") || name.equals("Дом у моря") ? 1 : 0;
        click(fragment.getOnItemViewClickedListener(), row(fragment, row).getAdapter(),
                row(fragment, row), card(fragment, row, name), main);
        DetailsActivity details = next(main, DetailsActivity.class);
        // The details views exist only after the fragment has built them.
        waitFor(() -> details.findViewById(R.id.details_title) != null);
        return details;
    }

    static DetailsOverviewRow overview(DetailsActivity details) {
        VideoDetailsFragment fragment = (VideoDetailsFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);
        // The first row of the details adapter is the overview row that carries the actions.
        return (DetailsOverviewRow) fragment.getAdapter().get(0);
    }

    static List<String> actionLabels(DetailsActivity details) {
        ObjectAdapter actions = overview(details).getActionsAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            labels.add(((Action) actions.get(i)).getLabel1().toString());
        }
        return labels;
    }

    static String text(DetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * ratingAfterRelease opens this latch to let held tasks run.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Counted down after the first held task has run, so ratingAfterRelease can wait for it.
     */
    private final CountDownLatch fetched = new CountDownLatch(1);

    /** Opens the details screen with its rating fetch held until ratingAfterRelease (2 s at most). */
    DetailsActivity openHeld(String name) {
        MainActivity main = startTv();
        // Installed after startTv, so only AsyncTasks started from this point on run this way, the
        // details screen's included. Each runs on a new thread that first waits for release, or
        // for 2 s.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                release.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
            fetched.countDown();
        }).start());
        return openDetails(main, name);
    }

    String ratingAfterRelease(DetailsActivity details) throws InterruptedException {
        // Releases the held task and waits until it has run. It then idles the main looper so the
        // task's result reaches the views.
        release.countDown();
        fetched.await();
        shadowOf(Looper.getMainLooper()).idle();
        return text(details, R.id.details_reting);
    }

    @Test
    public void seriesShowsItsDescriptionRatingAndOneActionPerEpisode() throws Exception {
        DetailsActivity details = openHeld("Тайны города");
        assertEquals("", text(details, R.id.details_reting)); // the screen does not wait for the rating
        assertEquals("Тайны города", text(details, R.id.details_title));
        // The subtitle joins year and genres with ⋆, as the browse cards do.
        assertEquals("2021 ⋆ Драма, Боевик", text(details, R.id.details_subtitle));
        // Compared after trimming, so surrounding whitespace does not matter.
        assertEquals("Следователь раскрывает тайны старого города.", text(details, R.id.details_body).trim());
        assertEquals("720P", text(details, R.id.details_quality));
        // One action per episode, each labelled with its number.
        assertEquals(Arrays.asList("1 серия", "2 серия", "3 серия"), actionLabels(details));
        assertEquals(" Рейтинг КиноПоиск  8.1", ratingAfterRelease(details));
    }

    @Test
    public void singleFilmWithZeroRatingShowsTheWatchActionAndNoRating() throws Exception {
        DetailsActivity details = openHeld("Весёлые соседи");
        assertEquals(Arrays.asList(details.getString(R.string.watch_trailer_1)), actionLabels(details));
        // A rating of zero leaves the rating text empty.
        assertEquals("", ratingAfterRelease(details));
    }

    @Test
    public void seriesWithoutLinksOrPosterShowsAndOffersNothingToPlay() {
        DetailsActivity details = openDetails("Дом у моря");
        VideoDetailsFragment fragment = (VideoDetailsFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);
        // Reads the progress bar manager's private mIsShowing flag and waits until the loading
        // indicator is hidden.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(fragment.getProgressBarManager(), "mIsShowing"));
        // With no links, the overview row has no actions at all.
        assertEquals(Arrays.asList(), actionLabels(details));
    }
}
