/*
 * Adds nothing to HeaderItem; the id and name go straight to the superclass constructor.
 */
package wn.dn.videotekatv.presenter;

import androidx.leanback.widget.HeaderItem;

/**
 * Header of a browse row, shown by CustomHeaderPresenter.
 */
public class CustomHeaderItem extends HeaderItem {

    public CustomHeaderItem(long id, String name) {
        super(id, name);
    }
}
