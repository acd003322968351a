package wn.dn.videotekatv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.MainActivity;

public class DetailsTest extends AppSandbox {

    /** Opens the details screen from the browse card of that name. */
    static DetailsActivity openDetails(String name) {
        MainActivity main = startTv();
        MainFragment fragment = browse(main);
        int row = name.equals("Тайны города") ? 1 : 0;
        click(fragment.getOnItemViewClickedListener(), row(fragment, row).getAdapter(),
                row(fragment, row), card(fragment, row, name), main);
        DetailsActivity details = next(main, DetailsActivity.class);
        waitFor(() -> details.findViewById(R.id.details_title) != null);
        return details;
    }

    static DetailsOverviewRow overview(DetailsActivity details) {
        VideoDetailsFragment fragment = (VideoDetailsFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);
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

    @Test
    public void seriesShowsItsDescriptionRatingAndOneActionPerEpisode() {
        DetailsActivity details = openDetails("Тайны города");
        assertEquals("Тайны города", text(details, R.id.details_title));
        assertEquals("2021 ⋆ Драма, Боевик", text(details, R.id.details_subtitle));
        assertEquals("Следователь раскрывает тайны старого города.", text(details, R.id.details_body).trim());
        assertEquals("720P", text(details, R.id.details_quality));
        assertEquals(" Рейтинг КиноПоиск  8.1", text(details, R.id.details_reting));
        assertEquals(Arrays.asList("1 серия", "2 серия", "3 серия"), actionLabels(details));
    }

    @Test
    public void singleFilmWithZeroRatingShowsTheWatchActionAndNoRating() {
        DetailsActivity details = openDetails("Весёлые соседи");
        assertEquals(Arrays.asList(details.getString(R.string.watch_trailer_1)), actionLabels(details));
        assertEquals("", text(details, R.id.details_reting));
    }
}
