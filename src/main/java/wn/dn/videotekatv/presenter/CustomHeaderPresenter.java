/*
 * Replaces the default row header view with a plain focusable TextView, white at 18 sp, that shows
 * the header item's name.
 */
package wn.dn.videotekatv.presenter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

/**
 * Shows a browse row's header as one line of white text.
 */
public class CustomHeaderPresenter extends RowHeaderPresenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        TextView textView = new TextView(viewGroup.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setFocusable(true);
        return new ViewHolder(textView);
    }

    /**
     * The item must be a Row with a header item; the name is shown as it is, leading spaces
     * included.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(((Row) item).getHeaderItem().getName());
    }

    /**
     * Empty, so the text stays until the view is bound to another row.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
