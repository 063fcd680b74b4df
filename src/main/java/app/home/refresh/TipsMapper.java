/*
 * Handles the tips response in the core refresh chain, then builds the home card request. On
 * success it stores the tips on the fragment and as JSON under the tips key, applies them and
 * rebuilds the display list. On failure it records task 500008 and reapplies the stored tips. Card
 * data may come from cache only when the card API is not pending and the in-memory card cache
 * holds business or list data.
 */
package app.home.refresh;

import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CardListResultBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.model.TipsResult;

import app.api.CardListObservable;
import app.chat.conversation.FavoriteAppsFragment;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class TipsMapper implements Function {
    public final HomeRefresher refresher;

    public final ArrayList<ApiException> errors;

    public TipsMapper(HomeRefresher refresher, ArrayList<ApiException> errors) {
        this.refresher = refresher;
        this.errors = errors;
    }

    @Override
    public Object apply(Object o) throws Exception {
        FavoriteAppsFragment view = refresher.view;
        DataObject<TipsResult> dataObject = (DataObject<TipsResult>) o;
        if (dataObject.isOk()) {
            if (dataObject.isOk()) {
                TipsResult tipsResult = dataObject.getData();
                // A null body skips the update, but the display list is still rebuilt from the
                // fragment's current state.
                if (tipsResult != null) {
                    view.tipsResult = tipsResult;
                    LocalPrefs.putString("key_main_tips_list", WhistleUtils.gson.toJson(tipsResult));
                    view.applyTips(tipsResult.getTips_list());
                }
                view.rebuildDisplayItems();
            }
            AppLogger.debug("refresh", "get all tips succeed");
        } else {
            errors.add(new ApiException(500008, dataObject.getStatus(), dataObject.getMsg()));
            // Fall back to the last cached tips.
            if (LocalPrefs.contains("key_main_tips_list")) {
                String json = LocalPrefs.getString2("key_main_tips_list", "");
                TipsResult cachedTips;
                if (!TextUtils.isEmpty(json)) {
                    cachedTips = WhistleUtils.gson.fromJson(json, TipsResult.class);
                } else {
                    cachedTips = null;
                }
                if (cachedTips != null) {
                    LocalPrefs.putString("key_main_tips_list", WhistleUtils.gson.toJson(cachedTips));
                    view.applyTips(cachedTips.getTips_list());
                }
                // The rebuild runs whenever the tips key exists, even if the stored string was
                // empty and nothing was applied.
                view.rebuildDisplayItems();
            }
        }

        boolean isUseCache = false;
        if (!refresher.containsApi("m=app&a=collectCard")) {
            CardListResultBean cardList = WhistleApplication.instance.cardCache.getCardList();
            // && binds tighter than ||, so this means: the card list is present, and it has either
            // a non-empty business list or non-empty list data. For example, a null business with
            // non-empty list data still uses the cache.
            isUseCache = cardList != null && (cardList.getBusiness() != null
                    && !CommonUtils.isListNullOrEmpty(cardList.getBusiness().getList())
                    || !CommonUtils.isListNullOrEmpty(cardList.getList_data()));
        }

        return Observable.create(new CardListObservable(isUseCache));
    }
}
