/*
 * Receives card data from CardCache and forwards it unchanged to the wrapped AppCardView's
 * setCardData.
 */
package app.card;

import com.prirarix.whistle.common.entity.CardInfoBean;

import app.album.picker.CardCache;

public class CardViewWrapper implements CardCache.CardCacheListener {
    public final AppCardView cardView;

    public CardViewWrapper(AppCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void setCardData(CardInfoBean cardInfo) {
        cardView.setCardData(cardInfo);
    }
}
