package app.card;

import app.album.picker.CardCache;

/**
 * Holds one card view so that it can be registered as a card cache listener.
 */
public class CardViewWrapper implements CardCache.CardCacheListener {
    public final AppCardView cardView;

    public CardViewWrapper(AppCardView cardView) {
        this.cardView = cardView;
    }
}
