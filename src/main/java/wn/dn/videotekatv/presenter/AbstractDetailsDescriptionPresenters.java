/*
 * Base presenter for the details description block. It owns inflation and view lookup, and
 * subclasses only fill the five text views through onBindDescription. Create and bind are both
 * final, so every holder that reaches onBindDescription was made here.
 */
package wn.dn.videotekatv.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import wn.dn.videotekatv.R;

/**
 * Description of the details screen: title, subtitle, body, quality and rating text views,
 * filled by the subclass in onBindDescription.
 */
public abstract class AbstractDetailsDescriptionPresenters extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private final TextView mBody;
        private final TextView mQuality;
        private final TextView mReting;

        /**
         * Looks up the five views once per inflated layout, so binding does no searches. Any id
         * missing from details_description leaves that field null.
         */
        public ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.details_title);
            mSubtitle = view.findViewById(R.id.details_subtitle);
            mBody = view.findViewById(R.id.details_body);
            mQuality = view.findViewById(R.id.details_quality);
            mReting = view.findViewById(R.id.details_reting);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getSubtitle() {
            return mSubtitle;
        }

        public TextView getBody() {
            return mBody;
        }

        public TextView getQuality() {
            return mQuality;
        }

        public TextView getReting() {
            return mReting;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the leanback row container adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.details_description, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The cast holds because onCreateViewHolder is final and only ever returns this
        // ViewHolder.
        onBindDescription((ViewHolder) viewHolder, item);
    }

    /**
     * Nothing is released here; the text stays until the next bind overwrites it.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    protected abstract void onBindDescription(ViewHolder vh, Object item);
}
