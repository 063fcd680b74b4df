package app.chat.conversation;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.album.picker.CardCache;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.database.LocalPrefs;
import app.notice.util.UiUtils;
import app.listener.ContinuousClickListener;

public class AppRemoveCallback extends ResponseErrorHandler {
    public final FavoriteAppsFragment owner;
    public final String appId;

    public AppRemoveCallback(FavoriteAppsFragment owner, WhistleLoadingView loadingView, final String appId) {
        super(loadingView, true);
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public void handleFailure(ApiRequest r) {
        FavoriteAppsFragment fragment = owner;
        int i = FavoriteAppsFragment.NO_VALUE;
        WhistleLoadingView whistleLoadingView = fragment.loadingView;
        if (whistleLoadingView != null) {
            whistleLoadingView.reset();
        }

        DataObject data = (DataObject) r.data;
        if (data.getStatus() == 60082) {
            UiUtils.showDeleteAppDialog(owner.context, appId, new ContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    owner.requestCardList();
                }
            });
        } else {
            super.handleFailure(r);
        }
    }

    @Override
    public void handleSuccess(ApiRequest r) {
        WhistleLoadingView whistleLoadingView = loadingView;
        if (whistleLoadingView != null) {
            whistleLoadingView.reset();
        }
        FavoriteAppsFragment fragment = this.owner;
        String appId = this.appId;
        Iterator<Map<String, Object>> it = fragment.cardItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map<String, Object> item = it.next();
            AppBean bean = (AppBean) item.get(fragment.cardKeys[0]);
            if (bean.getApp_id().equals(appId)) {
                fragment.cardItems.remove(item);
                fragment.rebuildDisplayItems();
                CardCache cardCache = fragment.application3.cardCache;
                String url = bean.getCard_url();
                cardCache.cardInfos.remove(url);
                LocalPrefs.putString("key_card_data_list", WhistleUtils.gson.toJson(cardCache.cardInfos));
                CardCache cardCache2 = fragment.application3.cardCache;
                List<AppBean> cardsList = cardCache2.cardList.getList_data();
                if (cardsList != null && cardsList.size() > 0) {
                    AppBean pbean = null;
                    Iterator<AppBean> it2 = cardsList.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        AppBean item2 = it2.next();
                        if (item2.getApp_id().equals(bean.getApp_id())) {
                            pbean = item2;
                            break;
                        }
                    }
                    if (pbean != null) {
                        cardsList.remove(pbean);
                        LocalPrefs.putString("key_card_app_list", WhistleUtils.gson.toJson(cardCache2.cardList));
                    }
                    return;
                }
                break;
            }
        }
    }
}
