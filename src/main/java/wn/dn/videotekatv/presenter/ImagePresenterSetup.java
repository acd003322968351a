/*
 * Builds a focusable, thumbnail-sized ImageView with the setup drawable as its background. Bind
 * and unbind do nothing, so every item shown with this presenter looks the same whatever its data.
 */
package wn.dn.videotekatv.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import wn.dn.videotekatv.R;

public class ImagePresenterSetup extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        Resources res = parent.getResources();
        int width = res.getDimensionPixelSize(R.dimen.image_thumb_width);
        int height = res.getDimensionPixelSize(R.dimen.image_thumb_height);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        Drawable drawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.setup);
        // Set at creation rather than at bind, since the image never depends on the item.
        view.setBackground(drawable);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
