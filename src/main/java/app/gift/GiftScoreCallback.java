/*
 * Handles the score response for the gift store. On success it broadcasts the new unread count and
 * score so other screens can update, then shows the score. A missing or non-OK response shows "0".
 */
package app.gift;

import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.DataObject;

import app.util2.LocalBroadcastUtils;
import app.api.ApiCallback;
import app.api.ApiRequest;

public class GiftScoreCallback extends ApiCallback {
    public final GiftStorePresenter<?> presenter;
    public GiftScoreCallback(GiftStorePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onResponse(final ApiRequest request) {
        // The null check comes before the cast, so a request without data falls through to the "0"
        // branch and is not treated as a failure of the cast.
        if (request.data != null && ((DataObject<GiftHomeBean>) request.data).isOk()) {
            GiftHomeBean giftHome = ((DataObject<GiftHomeBean>) request.data).getData();
            // 更新未读数和积分
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_gift_unread_count_changed", giftHome.getUnread_count());
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_my_score_changed", giftHome.getScore());

            // The score string is also what was just broadcast, so the store screen and the
            // listeners show the same value.
            presenter.view.showScore(giftHome.getScore());
        } else {
            presenter.view.showScore("0");
        }
    }
}
