/*
 * Search screen for the movie catalogue taken from MainFragment, shown as Leanback rows. The
 * results adapter starts with a year row and a genre row of chip strings. Typed or spoken text
 * runs a name filter, and clicking a chip runs the matching year or genre filter. Every filter
 * ends in loadRows, which swaps the single results row for a new one built from the matches.
 * Clicking a movie card there opens DetailsActivity. onCreate loads the catalogue that every
 * filter reads, so it must run first.
 */
package wn.dn.videotekatv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Filter;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.parcelableList.Movie;
import wn.dn.videotekatv.parcelableList.MyMovieBase;
import wn.dn.videotekatv.presenter.CardPresenter;
import wn.dn.videotekatv.presenter.GridItemPresenter;
import wn.dn.videotekatv.presenter.GridItemPresenterYear;

public class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {
    private static final String TAG = "myLogs";
    /**
     * This constant is true, so a cancelled or failed voice recognition always tries to refocus
     * the speech orb.
     */
    private static final boolean FINISH_ON_RECOGNIZER_CANCELED = true;
    private static final boolean DEBUG = false;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Latest filter output, set in publishResults and read by loadRows.
     */
    private ArrayList<MyMovieBase> arraylist = new ArrayList<>();
    private final Handler mHandler = new Handler();
    /**
     * Request code checked in onActivityResult to recognise the speech recognizer's result; 0x10
     * is 16.
     */
    private static final int REQUEST_SPEECH = 0x00000010;
    /**
     * True when the last filter matched at least one movie; hasResults depends on it because the
     * two chip rows keep the adapter non-empty.
     */
    private boolean mResultsFound = false;
    /**
     * The one results row currently shown; it is replaced on each filter and removed when the
     * query is cleared.
     */
    private ListRow row;
    private List<MyMovieBase> myMovieBases;

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every filter searches this list.
        myMovieBases = MainFragment.getList();
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        List<String> list = MainFragment.getListGenre();
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ItemViewClickedListener());
        // RECORD_AUDIO is a runtime permission from API 23 onward and is needed for voice search;
        // the request uses code 1.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)) {
                    Log.d(TAG, "Приложение требует доступа к аудио");
                }
                requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                Log.d(TAG,"Version>=Marshmallow");
            }}

    //    year

        TreeSet<String> treeSet = new TreeSet<>();
        // The TreeSet drops duplicate years and sorts them as strings, and descendingSet puts the
        // newest first, so 2019, 2020, 2019 become 2020, 2019.
        for (int i = 0; myMovieBases.size()>i; i++) {
            treeSet.add(myMovieBases.get(i).getYear());
        }
        List <String> listYeer = new ArrayList<>(treeSet.descendingSet());
        // Header id 1 marks the year row and id 2 the genre row, and ItemViewClickedListener picks
        // the filter by these ids.
        HeaderItem gridYear = new HeaderItem(1, "Год");
        GridItemPresenterYear gridYearPresenter = new GridItemPresenterYear();
        ArrayObjectAdapter gridRowAdapterYear = new ArrayObjectAdapter(gridYearPresenter);
        for (int i = 0; listYeer.size()>i; i++) {
            gridRowAdapterYear.add(listYeer.get(i));
        }
        mRowsAdapter.add(new ListRow(gridYear, gridRowAdapterYear));
        HeaderItem gridHeader = new HeaderItem(2, "Жанр");
        GridItemPresenter gridItemPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(gridItemPresenter);
        for (int i = 0; list.size()>i; i++) {
            gridRowAdapter.add(list.get(i));
        }
        mRowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));

        }

    @Override
    public void onPause() {
        // Drops any callbacks still queued on mHandler, so none runs after the fragment leaves the
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPEECH) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Puts the recognised text into the search box and submits it.
                    setSearchQuery(data, true);
                    break;
                default:
                    // If recognizer is canceled or failed, keep focus on the search orb
                    if (FINISH_ON_RECOGNIZER_CANCELED) {
                        // Focus goes to the speech orb only when there are no results to move to.
                        if (!hasResults()) {
                            getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * The search fragment shows this adapter, so the year and genre rows appear below the search
     * bar before any query.
     */
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every keystroke re-runs the name filter, so the results update while typing.
        loadQuery(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        loadQuery(query);
        return true;
    }

    public boolean hasResults() {
        return mRowsAdapter.size() > 0 && mResultsFound;
    }

    private void loadQuery(String query){
        // An empty query removes only the results row; the year and genre rows stay.
        if (!TextUtils.isEmpty(query)){
                getFilterName().filter(query);
            }
        else {
            mRowsAdapter.remove(row);
            mResultsFound = false;
        }
    }

    private Filter getFilterName() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread.
        // value is saved in performFiltering so that publishResults can use it in the header.
        return new Filter() {
            String value;
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<MyMovieBase> moviesFiltered;
                value = constraint.toString();
                // An empty constraint returns the whole catalogue; loadQuery never sends one here.
                if (value.isEmpty()) {
                    moviesFiltered = myMovieBases;
                } else {
                    List<MyMovieBase> filteredList = new ArrayList<>();
                    for (MyMovieBase row : myMovieBases) {
                        // Case-insensitive substring match on the name, so the query star matches
                        // Lone Star.
                        if (row.getName().toLowerCase().contains(value.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    moviesFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = moviesFiltered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList, which the filtered branch always builds.
                arraylist = (ArrayList<MyMovieBase>) results.values;
                loadRows("Результат поиска: "+value);
            }
        };
    }

    /**
     * Works like the name filter but matches the genre text; for example, the chip comedy matches
     * any genre string that contains comedy.
     */
    private Filter getFilterGenre() {
        return new Filter() {
            String value;
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<MyMovieBase> moviesFiltered;
                value = constraint.toString();
                if (value.isEmpty()) {
                    moviesFiltered = myMovieBases;
                } else {
                    List<MyMovieBase> filteredList = new ArrayList<>();
                    for (MyMovieBase row : myMovieBases) {
                        if (row.getGenre().toLowerCase().contains(value.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    moviesFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = moviesFiltered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                arraylist = (ArrayList<MyMovieBase>) results.values;
                loadRows("Результат поиска: Жанр "+value);
            }
        };
    }

    /**
     * Year matching is also by substring, so the chip 2019 matches any year text that contains
     * 2019.
     */
    private Filter getFilterYear() {
        return new Filter() {
            String value;
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<MyMovieBase> moviesFiltered;
                value = constraint.toString();
                if (value.isEmpty()) {
                    moviesFiltered = myMovieBases;
                } else {
                    List<MyMovieBase> filteredList = new ArrayList<>();
                    for (MyMovieBase row : myMovieBases) {
                        if (row.getYear().toLowerCase().contains(value.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    moviesFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = moviesFiltered;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                arraylist = (ArrayList<MyMovieBase>) results.values;
                loadRows("Результат поиска: Год "+value);
            }
        };
    }

    private void loadRows(String string ) {
        // Removing the old row first keeps at most one results row, always after the two chip
        // rows.
        mRowsAdapter.remove(row);
        HeaderItem header = new HeaderItem(string);
        CardPresenter cardPresenter = new CardPresenter();
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        for ( int i = 0; arraylist.size()>i; i++) {
            // Converts each catalogue entry into a Movie for the card presenter.
            Movie movie= new Movie();
            movie.setName(arraylist.get(i).getName());
            movie.setPoster(arraylist.get(i).getPoster());
            // Html.fromHtml turns the HTML description into plain text for the card.
            movie.setSoder(String.valueOf(Html.fromHtml(arraylist.get(i).getSoder())));
            // The card subtitle joins year and genre, for example 2019 ⋆ drama.
            movie.setYear(arraylist.get(i).getYear() + " ⋆ " + arraylist.get(i).getGenre());
            // The poster doubles as the background image.
            movie.setBgImageUrl(arraylist.get(i).getPoster());
            movie.setSeries(arraylist.get(i).getSeries());
            listRowAdapter.add(movie);
        }
        row = new ListRow(header, listRowAdapter);
        mRowsAdapter.add(row);
        // An empty match still shows an empty results row but leaves hasResults false.
        mResultsFound = !arraylist.isEmpty();
        }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            // Chip rows hold plain strings, so the CharSequence casts apply only to them; results
            // rows hold Movie objects, which are handled below.
            if (row.getHeaderItem().getId() == 2) {
                getFilterGenre().filter((CharSequence)item);
            }
            if (row.getHeaderItem().getId() == 1) {
                getFilterYear().filter((CharSequence)item);
            }
            if (item instanceof Movie){
                Movie movie = (Movie) item;

                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", movie);

                // The poster view becomes the shared element, named hero, for the transition into
                // DetailsActivity.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero").toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }
}
