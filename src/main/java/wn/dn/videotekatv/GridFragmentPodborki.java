/*
 * Grid screen that lists the movies of a collection. It reads a Movie from the launching intent,
 * splits its series string into numeric IDs and matches them against the shared list from
 * MainFragment.getList(). The matched movies become cards in a five-column grid, which is filled
 * after a short delay so the entrance transition can run. Selecting a card schedules a blurred,
 * screen-sized background load for that card's image. Clicking a card opens DetailsActivity with a
 * shared-element transition.
 */
package wn.dn.videotekatv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.wasabeef.glide.transformations.BlurTransformation;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.parcelableList.Movie;
import wn.dn.videotekatv.parcelableList.MyMovieBase;
import wn.dn.videotekatv.presenter.CardPresenter;

public class GridFragmentPodborki extends VerticalGridSupportFragment {

    private static final int COLUMNS = 5;
    private static final int ZOOM_FACTOR = 2;

    private ArrayObjectAdapter mAdapter;
    private List<MyMovieBase> myMovieBases;
    private List<Integer> data_List;
    /**
     * Handler used for the debounced background updates; onPause removes its pending task.
     */
    private final Handler mHandler = new Handler();
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Runnable mBackgroundTask;
    private BackgroundManager mBackgroundManager;
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * The image last selected on this screen; onResume reloads it.
     */
    private Uri mBackgroundURI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base list is shared state owned by MainFragment; createRows reads it later and does
        // not copy it.
        myMovieBases = MainFragment.getList();
        data_List = new ArrayList<>();

        prepareBackgroundManager();

        Movie movie = getActivity().getIntent().getParcelableExtra("Movie");
        // If the intent carries no Movie, data_List stays empty, no listeners are attached and the
        // grid stays empty.
        if (movie != null) {
            setTitle(movie.getName());
            getParsList(movie.getSeries());
            updateBackground(movie.getBgImageUrl());
            setOnItemViewClickedListener(new ItemViewClickedListener());
            setOnItemViewSelectedListener(new ItemViewSelectedListener());
        }
        // Runs whether or not a Movie was found, so the presenter and adapter always exist.
        setupRowAdapter();
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mBackgroundTask = new UpdateBackgroundTask();

        mDefaultBackground = getResources().getDrawable(R.drawable.wallpapers,null);

        mMetrics = new DisplayMetrics();
        // Screen size in pixels, used as the target size for background bitmaps.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }


    /**
     * Glide decodes the image as a Bitmap sized to the screen and blurs it with radius 20. Only
     * onResourceReady acts, passing the result to the BackgroundManager.
     */
    private void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;

        RequestOptions options = new RequestOptions()
                .transform(new BlurTransformation(20, 30 /* downSampling */))
                .error(mDefaultBackground)
                .placeholder(mDefaultBackground);

        Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new CustomTarget<Bitmap>(width, height) {

                    @Override
                    public void onResourceReady(Bitmap bitmap_poster, Transition<? super Bitmap> transition) {

                        mBackgroundManager.setBitmap(bitmap_poster);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    private void setupRowAdapter() {
        VerticalGridPresenter verticalGridPresenter = new VerticalGridPresenter(ZOOM_FACTOR);
        verticalGridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(verticalGridPresenter);

        CardPresenter cardPresenter = new CardPresenter();
        mAdapter = new ArrayObjectAdapter(cardPresenter);
        setAdapter(mAdapter);
        // Pairs with startEntranceTransition below; cards are added only after the 300 ms post, so
        // the transition starts from an empty grid.
        prepareEntranceTransition();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createRows();
                startEntranceTransition();
            }
        }, 300);
    }

    private void createRows() {

        // The outer loop follows the ID order, so cards appear in the order the IDs were listed.
        // Each ID is compared with every base entry, so cost is IDs times entries. A repeated ID
        // yields repeated cards, and an ID with no match adds nothing.
        for (int x = 0; data_List.size() > x; x++) {
            for (int i = 0; myMovieBases.size() > i; i++) {

                if (myMovieBases.get(i).getId() == data_List.get(x).intValue()) {
                    Movie movie = new Movie();
                    movie.setName(myMovieBases.get(i).getName());
                    movie.setPoster(myMovieBases.get(i).getPoster());
                    // Html.fromHtml converts the HTML description to styled text, and
                    // String.valueOf flattens it to plain text.
                    movie.setSoder(String.valueOf(Html.fromHtml(myMovieBases.get(i).getSoder())));
                    // Year and genre share one field; year 2010 and genre "Drama" give "2010 ⋆
                    // Drama".
                    movie.setYear(myMovieBases.get(i).getYear() + " ⋆ " + myMovieBases.get(i).getGenre());
                    movie.setBgImageUrl(myMovieBases.get(i).getPoster());
                    movie.setSeries(myMovieBases.get(i).getSeries());
                    mAdapter.add(movie);


                }
            }
        }

    }

    private void getParsList(String data) {

        // StringTokenizer skips empty tokens, so "3,,7" yields [3, 7]. A token with spaces or
        // letters, such as " 5", makes Integer.valueOf throw NumberFormatException.
        StringTokenizer stringTokenizer = new StringTokenizer(data, ",");
        while (stringTokenizer.hasMoreTokens()) {
            String s = stringTokenizer.nextToken();
            data_List.add(Integer.valueOf(s));
        }

    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;

                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", movie);

                // The cast relies on each card view being an ImageCardView; its main image is
                // shared under the name "hero" with the details screen.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero").toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startBackgroundTimer();
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mBackgroundTask);
        super.onPause();
    }

    /**
     * Cancelling before reposting debounces selection: while focus moves quickly, only the last
     * selection within 300 ms loads a background.
     */
    private void startBackgroundTimer() {
        mHandler.removeCallbacks(mBackgroundTask);
        mHandler.postDelayed(mBackgroundTask, BACKGROUND_UPDATE_DELAY);
    }


    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                // Only the URI is stored here; the delayed task loads it, and onResume reloads it.
                mBackgroundURI = Uri.parse(((Movie) item).getBgImageUrl());
                startBackgroundTimer();
            }
        }
    }

    private class UpdateBackgroundTask implements Runnable {

        @Override
        public void run() {

            if (mBackgroundURI != null) {
                updateBackground(mBackgroundURI.toString());
            }
        }
    }
}
