/*
 * Custom title bar for leanback browse screens that Leanback drives through the TitleViewAdapter
 * returned by getTitleViewAdapter. That adapter forwards every call to the matching public method
 * here. The view inflates four children: a badge image, a title text, a search orb and a clock.
 * The stored flags and whether a search listener exists decide together which children are shown.
 */
package wn.dn.videotekatv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.TitleViewAdapter;

public class CustomTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    /**
     * Starts as FULL_VIEW_VISIBLE so that the orb can appear as soon as a listener is set, even
     * before any flags update.
     */
    private int flags = TitleViewAdapter.FULL_VIEW_VISIBLE;
    /**
     * True only while a non-null search click listener is installed; the orb stays hidden without
     * one.
     */
    private boolean mHasSearchListener = false;

    private ImageView mImageView;
    private TextView mTextView;
    private SearchOrbView mSearchOrbView;
    private final View mAnalogClockView;

    /**
     * Thin bridge object: each override delegates to the outer view, so the adapter keeps no state
     * of its own.
     */
    private final TitleViewAdapter mTitleViewAdapter = new TitleViewAdapter() {
        @Override
        public View getSearchAffordanceView() {
            return CustomTitleView.this.getSearchAffordanceView();
        }

        @Override
        public void setOnSearchClickedListener(View.OnClickListener listener) {
            CustomTitleView.this.setOnSearchClickedListener(listener);
        }

        @Override
        public void setAnimationEnabled(boolean enable) {
            CustomTitleView.this.enableAnimation(enable);
        }

        @Override
        public Drawable getBadgeDrawable() {
            return CustomTitleView.this.getBadgeDrawable();
        }

        @Override
        public SearchOrbView.Colors getSearchAffordanceColors() {
            return CustomTitleView.this.getSearchAffordanceColors();
        }

        @Override
        public CharSequence getTitle() {
            return CustomTitleView.this.getTitle();
        }

        @Override
        public void setBadgeDrawable(Drawable drawable) {
            CustomTitleView.this.setBadgeDrawable(drawable);
        }

        @Override
        public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
            CustomTitleView.this.setSearchAffordanceColors(colors);
        }

        @Override
        public void setTitle(CharSequence titleText) {
            CustomTitleView.this.setTitle(titleText);
        }

        @Override
        public void updateComponentsVisibility(int flags) {
            CustomTitleView.this.updateComponentsVisibility(flags);
        }
    };

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.browseTitleViewStyle);
    }

    /**
     * Falls back to the theme's browseTitleViewStyle when the shorter constructors are used.
     */
    public CustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);



        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates straight into this FrameLayout, so the returned root is this view and the
        // lookups below search its new children.
        View root = inflater.inflate(R.layout.custom_titleview, this);

        mImageView = root.findViewById(R.id.title_custom);

        mTextView = root.findViewById(R.id.title_tv);
        mSearchOrbView = root.findViewById(R.id.search_custom);
        mAnalogClockView = root.findViewById(R.id.clock);
        // Turning off clipping lets children, such as the orb, draw beyond this view's padding and
        // bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void setTitle(CharSequence titleText) {
        mTextView.setText(titleText);
        // Rechecks the badge so that the text stays hidden while a badge drawable exists.
        updateBadgeVisibility();
    }

    public CharSequence getTitle() {
        return mTextView.getText();
    }

    public void setBadgeDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        updateBadgeVisibility();
    }

    public Drawable getBadgeDrawable() {
        return mImageView.getDrawable();
    }

    public void setOnSearchClickedListener(OnClickListener listener) {
        // Passing null clears the listener and, through the visibility update, hides the orb.
        mHasSearchListener = listener != null;
        mSearchOrbView.setOnOrbClickedListener(listener);
        updateSearchOrbViewVisiblity();
    }

    public View getSearchAffordanceView() {
        return mSearchOrbView;
    }

    public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
        mSearchOrbView.setOrbColors(colors);
    }

    public SearchOrbView.Colors getSearchAffordanceColors() {
        return mSearchOrbView.getOrbColors();
    }

    public void enableAnimation(boolean enable) {
        // Color animation runs only when enabled and the orb currently has focus; an unfocused orb
        // never animates.
        mSearchOrbView.enableOrbColorAnimation(enable && mSearchOrbView.hasFocus());
    }

    /**
     * The flags are stored first because updateSearchOrbViewVisiblity reads the field, not the
     * argument.
     */
    public void updateComponentsVisibility(int flags) {
        this.flags = flags;
        // Without the branding bit, image and text are hidden but the clock keeps its current
        // visibility. A later setTitle or setBadgeDrawable call re-runs updateBadgeVisibility and
        // shows branding again whatever the flags say.
        if ((flags & TitleViewAdapter.BRANDING_VIEW_VISIBLE) == TitleViewAdapter.BRANDING_VIEW_VISIBLE) {
            updateBadgeVisibility();
        } else {
            mImageView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }
        updateSearchOrbViewVisiblity();
    }

    private void updateSearchOrbViewVisiblity() {
        int visibility = mHasSearchListener && (flags & TitleViewAdapter.SEARCH_VIEW_VISIBLE) == TitleViewAdapter.SEARCH_VIEW_VISIBLE
                ? View.VISIBLE : View.INVISIBLE;
        mSearchOrbView.setVisibility(visibility);
    }

    /**
     * Badge and text are mutually exclusive. A non-null drawable shows only the image; otherwise
     * the text and clock are shown together.
     */
    private void updateBadgeVisibility() {
        if (mImageView.getDrawable() != null) {
            mImageView.setVisibility(VISIBLE);
            mTextView.setVisibility(GONE);
            mAnalogClockView.setVisibility(GONE);
        } else {
            mImageView.setVisibility(GONE);
            mTextView.setVisibility(VISIBLE);
            mAnalogClockView.setVisibility(VISIBLE);
        }
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return mTitleViewAdapter;
    }
}
