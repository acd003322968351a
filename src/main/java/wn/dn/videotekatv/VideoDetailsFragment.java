/*
 * Shows the details screen for the Movie passed in the launching intent under "Movie". onCreate
 * runs the steps in a fixed order. It first prepares the background manager, which
 * updateBackground needs. Next it parses the movie's series text into parallel title and URL lists
 * plus rating and quality values. setupAdapter then copies those values onto the movie and creates
 * mAdapter, and only after that can setupDetailsOverviewRow add a row with one play action per
 * title. An action's id is its index into both lists, and a click sends that entry either to
 * PlaybackActivity or to an external player chooser, based on a stored preference.
 */
package wn.dn.videotekatv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

import wn.dn.videotekatv.activity.DetailsActivity;
import wn.dn.videotekatv.activity.PlaybackActivity;
import wn.dn.videotekatv.parcelableList.Movie;
import wn.dn.videotekatv.presenter.DetailsDescriptionPresenter;

/*
 * Details screen for a video: shows its overview row with a blurred background
 * and one play action per episode parsed from the video's series data.
 */
public class VideoDetailsFragment extends DetailsSupportFragment{

    private Movie mSelectedVideo;
    /**
     * arrayListSeriya and arrayListUrl are parallel lists: entry i of each belongs to the same
     * episode, and i is also the id of that episode's action.
     */
    private ArrayList<String> arrayListSeriya = null;
    private ArrayList<String> arrayListUrl = null;
    /**
     * Name of the SharedPreferences file that LoadPreferences reads the player choice from.
     */
    private String APP_PREFERENCES = "wn.dn.videotekatv_preferences";
    private ArrayObjectAdapter mAdapter;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    /**
     * Id 0 is also the first index into the lists, so the single-episode action still resolves to
     * the first title and URL on click.
     */
    private static final int ACTION_WATCH_TRAILER = 0;
    /**
     * Holds the digits that follow the last "kp|" in the series text; it stays null if there is
     * none.
     */
    private String reting = null;
    /**
     * Holds the quality digits with a "P" suffix, or null if no "quality|" entry was found.
     */
    String text_quality = null;
    private FullWidthDetailsOverviewSharedElementHelper mHelper;
    private BackgroundManager mBackgroundManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before any call to updateBackground, because it sets mMetrics and
        // mDefaultBackground.
        prepareBackgroundManager();

        mSelectedVideo = getActivity().getIntent().getParcelableExtra("Movie");

        // Without a Movie extra, no adapter, row or background is set up.
        if (mSelectedVideo != null) {
            getParsUrl(mSelectedVideo.getSeries());
            setupAdapter();
            setupDetailsOverviewRow();
            updateBackground(mSelectedVideo.getBgImageUrl());
            setOnItemViewClickedListener(new ItemViewClickedListener());
        }
    }

    /**
     * Each title match stops before the closing quote, so the text after the first quote is the
     * title. For example, data-title="Ep 1" matches data-title="Ep 1 and yields Ep 1.
     */
    private void getParsUrl(String pars_body) {
        Pattern regexp = Pattern.compile(
                "data-title=\"([^\"]*)");
        Matcher matcher = regexp.matcher(pars_body);
        arrayListSeriya = new ArrayList<>();
        while (matcher.find()) {
            String parsSeriyaPatch = pars_body.substring(matcher.start(), matcher.end());
            String parsSeriyaTok = parsSeriyaPatch.substring(parsSeriyaPatch.indexOf('\"')+1);
            arrayListSeriya.add(parsSeriyaTok);
        }

        arrayListUrl = new ArrayList<>();
        // The lazy match gives the shortest run from "http" to the next "mp4", so each URL ends at
        // its first "mp4".
        Pattern regexpUrl  = Pattern.compile("http.*?mp4");
        Matcher matcherUrl = regexpUrl.matcher(pars_body);
        while (matcherUrl.find()) {
            String parsUrlPatch = pars_body.substring(matcherUrl.start(), matcherUrl.end());
            arrayListUrl.add(parsUrlPatch);
        }
        // A title without a link of its own has nothing to play, so it gets no action.
        while (arrayListSeriya.size() > arrayListUrl.size()) {
            arrayListSeriya.remove(arrayListSeriya.size() - 1);
        }

        Pattern regexpReting  = Pattern.compile("(?:kp\\|)\\d{1,30}");
        Matcher matcheReting = regexpReting.matcher(pars_body);
        String reting = null;
        // The loop keeps overwriting, so the last match wins. For example, "kp|12 … kp|345" leaves
        // "kp|345", which becomes "345" below.
        while (matcheReting.find()) {
            reting = pars_body.substring(matcheReting.start(), matcheReting.end());
        }
        if(reting != null)  {
            int index_reting = reting.indexOf('|')+1;
            this.reting = reting.substring(index_reting);
        }

        // Uses the same last-match-wins approach as the rating. For example, "quality|720" becomes
        // text_quality "720P".
        Pattern regexpQuality  = Pattern.compile("(?:quality\\|)\\d{1,30}");
        Matcher matcheQuality = regexpQuality.matcher(pars_body);
        String quality = null;
        while (matcheQuality.find()) {
            quality = pars_body.substring(matcheQuality.start(), matcheQuality.end());
        }
        if(quality != null)  {
            int index_quality = quality.indexOf('|')+1;
            String quality_sub = quality.substring(index_quality);
            text_quality =quality_sub+"P";
        }
    }

    @Override
    public void onStop() {
        // The manager is released here, which is why onResume loads the background again.
        mBackgroundManager.release();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBackground(mSelectedVideo.getBgImageUrl());
    }

    private void prepareBackgroundManager() {

        // The manager is attached to the activity window, so setBitmap calls replace that window's
        // background.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.wallpapers,null);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void updateBackground(String uri) {

        // Blur radius 10 and sampling 20 are applied before the bitmap reaches the background. The
        // default wallpaper is shown while loading and if loading fails.
        RequestOptions options = new RequestOptions()
                .transform(new BlurTransformation(10,20))
                .error(mDefaultBackground)
                .placeholder(mDefaultBackground);

        Glide.with(this)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(new CustomTarget<Bitmap>(mMetrics.widthPixels, mMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mBackgroundManager.setBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

    }

    private void setupAdapter() {

        // The parsed quality and rating are put on the movie before it becomes the row item.
        // Either one is null when the series text lacked it.
        mSelectedVideo.setQuality(text_quality);
        mSelectedVideo.setReting(reting);

        FullWidthDetailsOverviewRowPresenter fullWidthDetailsOverviewRowPresenter = new FullWidthDetailsOverviewRowPresenter(
                new DetailsDescriptionPresenter(),
                new MovieDetailsOverviewLogoPresenter());

        fullWidthDetailsOverviewRowPresenter.setBackgroundColor(
                ContextCompat.getColor(getActivity(),R.color.header_background));
        fullWidthDetailsOverviewRowPresenter.setInitialState(FullWidthDetailsOverviewRowPresenter.STATE_HALF);

        // Hook up transition element.
        mHelper = new FullWidthDetailsOverviewSharedElementHelper();
        // "hero" is the same transition name ItemViewClickedListener uses when it starts a details
        // screen, so the card image animates into this one.
        mHelper.setSharedElementEnterTransition(getActivity(), "hero");
        fullWidthDetailsOverviewRowPresenter.setListener(mHelper);
        fullWidthDetailsOverviewRowPresenter.setParticipatingEntranceTransition(false);
        // The entrance is held until startEntranceTransition runs, which happens in both the
        // success and failure callbacks of the poster load.
        prepareEntranceTransition();

        fullWidthDetailsOverviewRowPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {

                // When the preference is unset it defaults to "exo", so the in-app player is
                // chosen unless another value was stored.
                if(LoadPreferences("prefs_player_key","exo").equals("exo"))
                {
                    // Builds a per-episode Movie: the id is the action id, Soder gets the episode
                    // title, and Series gets its URL. Both full lists also travel in the intent.
                    Movie movie = new Movie();
                    movie.setId(action.getId());
                    // The action id doubles as the index into arrayListSeriya and arrayListUrl;
                    // getParsUrl leaves no title without its URL.
                    movie.setSoder(arrayListSeriya.get((int) action.getId()));
                    movie.setName(mSelectedVideo.getName());
                    movie.setSeries(arrayListUrl.get((int) action.getId()));


                    Intent intent = new Intent(getActivity(), PlaybackActivity.class);
                    intent.putExtra("Movie", movie);
                    intent.putExtra("Name", mSelectedVideo.getName());
                    intent.putStringArrayListExtra("arrayListSeriya",arrayListSeriya);
                    intent.putStringArrayListExtra("arrayListUrl",arrayListUrl);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("title", mSelectedVideo.getName());
                    intent.setDataAndType(Uri.parse(arrayListUrl.get((int) action.getId())), "video/*");
                    startActivity(Intent.createChooser(intent, "Complete action using"));
                }

            }
        });

        // Each row's presenter is picked by the row's class: the overview row uses the full-width
        // presenter and ListRows use a plain ListRowPresenter.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, fullWidthDetailsOverviewRowPresenter);
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        mAdapter = new ArrayObjectAdapter(presenterSelector);
        setAdapter(mAdapter);
    }

    private void setupDetailsOverviewRow() {

        // This method needs mAdapter, which setupAdapter creates, and arrayListSeriya, which
        // getParsUrl fills, so both must already have run.
        final DetailsOverviewRow row = new DetailsOverviewRow(mSelectedVideo);

        // A failed poster load shows the wallpaper drawable, and dontAnimate skips Glide's fade.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.wallpapers)
                .dontAnimate();

        Glide.with(this)
                .asBitmap()
                .load(mSelectedVideo.getPoster())
                .apply(options)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                        row.setImageBitmap(getActivity(), resource);
                        startEntranceTransition();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The entrance also starts on failure, so a missing poster does not leave
                        // the screen waiting.
                        startEntranceTransition();
                    }
                });

        SparseArrayObjectAdapter actionAdapter = new SparseArrayObjectAdapter();
        // A single title gets the fixed watch_trailer_1 label instead of its own name. With zero
        // titles the loop runs no times, and the row has no actions.
        if(arrayListSeriya.size() == 1)    actionAdapter.set(ACTION_WATCH_TRAILER,
                new Action(
                        ACTION_WATCH_TRAILER,
                        getResources().getString(R.string.watch_trailer_1),
                        "",
                        getResources().getDrawable(R.drawable.play)));
        else
        {
            // Each action's id and adapter key equal i, which is its index into both lists and is
            // how the click handler finds the URL.
            for (int i = 0; i < arrayListSeriya.size(); i++) {
                actionAdapter.set(i, new Action(
                        i,
                        arrayListSeriya.get(i),
                        "",
                        getResources().getDrawable(R.drawable.play)));
            }
        }
        row.setActionsAdapter(actionAdapter);

        mAdapter.add(row);
    }


    /**
     * Clicking a Movie card in a row opens another DetailsActivity for it, sharing the card's main
     * image as "hero". The cast expects the clicked view to be an ImageCardView.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", movie);

                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero").toBundle();
                getActivity().startActivity(intent, bundle);
            }
        }
    }

    private String LoadPreferences(String SETTING_NAME, String Default_value)
    {
        // Reads a string from the private preferences file named by APP_PREFERENCES, returning
        // Default_value if the key is absent.
        return getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
                .getString(SETTING_NAME, Default_value);
    }

    /**
     * Shows the poster as a fixed-size, center-cropped image whose width and height come from
     * detail_thumb dimensions.
     */
    static class MovieDetailsOverviewLogoPresenter extends DetailsOverviewLogoPresenter {

        /**
         * Exposes the parent presenter and parent view holder, which the base ViewHolder keeps as
         * protected fields, so onBindViewHolder can reach them.
         */
        static class ViewHolder extends DetailsOverviewLogoPresenter.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }

            public FullWidthDetailsOverviewRowPresenter getParentPresenter() {
                return mParentPresenter;
            }

            public FullWidthDetailsOverviewRowPresenter.ViewHolder getParentViewHolder() {
                return mParentViewHolder;
            }
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_fullwidth_details_overview_logo, parent, false);

            Resources res = parent.getResources();
            int width = res.getDimensionPixelSize(R.dimen.detail_thumb_width);
            int height = res.getDimensionPixelSize(R.dimen.detail_thumb_height);
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return new MovieDetailsOverviewLogoPresenter.ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            DetailsOverviewRow row = (DetailsOverviewRow) item;
            ImageView imageView = (ImageView) viewHolder.view;
            // The drawable can still be empty here, because setupDetailsOverviewRow sets the
            // bitmap only after Glide finishes.
            imageView.setImageDrawable(row.getImageDrawable());
            // The parent presenter is told the logo is bound only when this holder is bound to an
            // image for the row.
            if (isBoundToImage((MovieDetailsOverviewLogoPresenter.ViewHolder) viewHolder, row)) {
                MovieDetailsOverviewLogoPresenter.ViewHolder vh = (MovieDetailsOverviewLogoPresenter.ViewHolder) viewHolder;
                vh.getParentPresenter().notifyOnBindLogo(vh.getParentViewHolder());
            }
        }
    }
}
