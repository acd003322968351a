/*
 * Same binding as CardPresenter, with a 400 by 225 card instead of 220 by 320.
 */
package wn.dn.videotekatv.presenter;

/**
 * Collection card: a wider poster, the collection name as title and its element count as
 * content.
 */
public class CardPresenterPodborka extends CardPresenter {

    public CardPresenterPodborka() {
        super(400, 225);
    }
}
