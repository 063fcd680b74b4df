/*
 * Loads the detail of one received gift and hands it to a GiftDetailView. The caller stores the
 * intent and must set giftBean before calling loadGiftDetail, because giftBean is read both when
 * the request parameters are built and again when the response arrives. On success the view gets
 * the detail, and a gift that was unread is announced as read through a local broadcast.
 * MyGiftsFragment listens for that broadcast to hide the row's "new" mark.
 */
package app.gift;

import android.content.Intent;

import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.RecvGiftDetail;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.page.BasePresenter;
import app.util2.LocalBroadcastUtils;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.RecvGiftDetailToken;
import app.api.ResponseErrorHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GiftDetailPresenter<T extends GiftDetailView> extends BasePresenter<T> {
    public Intent intent;
    public ReceiveGiftList.ReceiveGiftBean giftBean = null;

    public GiftDetailPresenter(Intent getIntent) {
        intent = getIntent;
    }

    /**
     * Shows the loading view, then runs a GET request for the gift id. The success or failure
     * handler hides the loading view again.
     */
    public void loadGiftDetail() {
        view.showLoading();

        ResponseErrorHandler callback = new ResponseErrorHandler() {
            @Override
            public void handleSuccess(final ApiRequest request) {
                view.hideLoading();
                DataObject<RecvGiftDetail> result = (DataObject<RecvGiftDetail>) request.data;
                RecvGiftDetail detail = result.getData();
                ReceiveGiftList.ReceiveGiftBean gift = detail.getRecv_gift();

                // 3002 is the same detail type that GiftItemClickListener puts in the intent for
                // received gifts.
                view.showGiftDetail(3002, gift);

                // Uses the read flag of the giftBean that was passed in, not the one in the
                // response. A gift that was unread before opening therefore triggers the broadcast
                // once per load.
                if (!giftBean.isReaded())
                    // 更新「新」标识
                    LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_receive_new_gift_read", gift.getRecv_gift_id());
            }

            @Override
            public void handleFailure(final ApiRequest request) {
                view.hideLoading();
                DataObject<RecvGiftDetail> result = (DataObject<RecvGiftDetail>) request.data;
                view.showDetailFailure(result);
            }
        };

        // Tells the server whether this open reads the gift for the first time: 1 when it is still
        // unread, 0 when it was already read.
        int type = giftBean.isReaded() ? 0 : 1;

        ApiClient apiClient = ApiClient.getInstance();
        HashMap params = new HashMap<>();
        params.put("recv_gift_id", giftBean.getRecv_gift_id());
        params.put("type", "" + type);
        // The type token gives the request its generic result type, so the response is parsed as
        // DataObject<RecvGiftDetail>.
        Type resultType = new RecvGiftDetailToken(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100058, "m=gift&a=getUserRecvGiftDetail", params, callback, resultType, HttpRequest.HttpMethod.GET));
    }
}
