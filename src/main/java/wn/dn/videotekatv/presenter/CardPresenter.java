/*
 * Binds a Movie to an ImageCardView: the name as title, the getYear text as content, and the
 * poster loaded with Glide at a fixed size set by the constructor.
 */
package wn.dn.videotekatv.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import wn.dn.videotekatv.R;
import wn.dn.videotekatv.parcelableList.Movie;

/**
 * Film card: the poster, the name as title and the "year ⋆ genres" line as content.
 */
public class CardPresenter extends Presenter {
    private final int mCardWidth;
    private final int mCardHeight;

    public CardPresenter() {
        this(220, 320);
    }

    /**
     * Package-private so subclasses can choose another size; the public constructor gives 220 by
     * 320.
     */
    CardPresenter(int cardWidth, int cardHeight) {
        mCardWidth = cardWidth;
        mCardHeight = cardHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Focusable so D-pad navigation can select the card.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be Movie; any other type throws ClassCastException.
        Movie movie = (Movie) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(movie.getName());
        cardView.setContentText(movie.getYear());
        cardView.setMainImageDimensions(mCardWidth, mCardHeight);
        // If the poster fails to load, the wallpapers drawable is shown instead.
        Glide.with(cardView.getContext())
                .load(movie.getPoster())
                .error(R.drawable.wallpapers)
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing both images stops a recycled card from showing the previous poster while the
        // next one loads.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
