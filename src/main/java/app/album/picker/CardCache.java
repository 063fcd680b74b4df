/*
 * Holds the home page's card state in a static instance and fills it lazily from JSON stored in
 * LocalPrefs. getCardList loads the list on its first successful call. Only when a list was found
 * does it also replace cardInfos with the stored map. pendingCards groups card views first by app
 * id and then by tab index.
 */
package app.album.picker;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;
import java.util.Map;

import app.card.AppCardView;
import app.database.LocalPrefs;

/**
 * The home page's cards: the card list ("key_card_app_list"), the card data by url
 * ("key_card_data_list") and the card views waiting for data, by app id and tab.
 */
public class CardCache {
    public static CardCache instance;

    public CardListResultBean cardList;
    public Map<String, CardInfoBean> cardInfos = new HashMap<>();
    public Map<String, Map<Integer, AppCardView>> pendingCards = new HashMap<>();

    /**
     * Receives a card's data once it is loaded; null when the request failed.
     */
    public interface CardCacheListener {
        void setCardData(CardInfoBean cardInfo);
    }

    /**
     * The stored list is read from prefs the first time; null when none was stored.
     */
    public CardListResultBean getCardList() {
        // The check is on cardList alone, so while no list is stored it stays null and prefs are
        // read again on every call.
        if (cardList == null) {
            String json = LocalPrefs.getString2("key_card_app_list", null);
            if (!TextUtils.isEmpty(json)) {
                cardList = WhistleUtils.gson.fromJson(json, CardListResultBean.class);
                String data = LocalPrefs.getString2("key_card_data_list", null);
                if (!TextUtils.isEmpty(data)) {
                    // The anonymous TypeToken subclass captures HashMap<String, CardInfoBean>, so
                    // Gson builds CardInfoBean values rather than generic maps; this replaces the
                    // empty map created at construction.
                    cardInfos = WhistleUtils.gson.fromJson(data, new TypeToken<HashMap<String, CardInfoBean>>() {
                    }.getType());
                }
            }
        }
        return cardList;
    }
}
