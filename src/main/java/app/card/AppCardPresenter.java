/*
 * Forwards each card load result from the card cache straight to one card view, so a failed load
 * reaches the view as null and the view decides what to show.
 */
package app.card;

import com.prirarix.whistle.common.entity.CardInfoBean;

import app.album.picker.CardCache;

/**
 * Hands a loaded card's data (null when loading failed) to its card view.
 */
public class AppCardPresenter implements CardCache.CardCacheListener {
    public final AppCardView cardView;

    public AppCardPresenter(AppCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void setCardData(CardInfoBean cardInfo) {
        cardView.setCardData(cardInfo);
    }
}
