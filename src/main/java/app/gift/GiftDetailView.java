/*
 * Callbacks that gift-detail presenters and SendGiftCallback use to show loading, the loaded
 * detail, and the outcome of sending a gift.
 */
package app.gift;

import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.RecvGiftDetail;
import com.prirarix.whistle.common.http.DataObject;

import app.page.MvpView;

public interface GiftDetailView extends MvpView {
    void showDetailFailure(DataObject<RecvGiftDetail> result);

    void dismissSendDialog();

    void showSendResult(DataObject<Object> result);

    void resetState();

    /**
     * type matches the detail-type codes used in intents, for example 3002 for a received gift.
     */
    void showGiftDetail(int type, ReceiveGiftList.ReceiveGiftBean gift);

    void showLoading();

    void hideLoading();
}
