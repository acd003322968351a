/*
 * Shows String items as focusable text cards with a fixed height and a width that follows the
 * text, coloured by selection state. Both colours are written into static fields each time a view
 * is created. The anonymous TextView's setSelected override then reads them through
 * updateCardBackgroundColor, so every card uses the values from the most recent onCreateViewHolder
 * call.
 */
package wn.dn.videotekatv.presenter;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import wn.dn.videotekatv.R;

public class GridItemPresenterSeriya extends Presenter {
    private static int sDefaultBackgroundColor;
    /**
     * Shared by all instances and overwritten on each view creation, together with the default
     * colour.
     */
    private static int sSelectedBackgroundColor;

    private static void updateCardBackgroundColor(TextView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        view.setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_background_card);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.header_background_card);

        TextView tv = new AppCompatTextView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        Resources resources = parent.getResources();

        // Only the height comes from a resource; the width is left to the text.
        int height = resources.getDimensionPixelSize(R.dimen.year_item_height);

        // WRAP_CONTENT lets a longer label make a wider card.
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        tv.setBackgroundColor(sDefaultBackgroundColor);
        // Values are in pixels; top and bottom are zero, so the height comes only from the layout
        // parameter.
        tv.setPadding(20, 0,20,0);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText((String) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

}
