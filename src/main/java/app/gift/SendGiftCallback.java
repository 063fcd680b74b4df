/*
 * Handles the result of sending a gift from the detail screen. On success it closes the send
 * dialog and broadcasts the outcome with details taken from the presenter's giftBean. On failure
 * it hands the result to the view.
 */
package app.gift;

import android.os.Bundle;

import com.prirarix.whistle.common.http.DataObject;

import app.util2.LocalBroadcastUtils;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

public class SendGiftCallback extends ResponseErrorHandler {
    public final GiftDetailPresenter<?> presenter;

    public SendGiftCallback(GiftDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(final ApiRequest request) {
        GiftDetailView view = presenter.view;
        view.dismissSendDialog();

        Bundle b = new Bundle();
        // isInReturn is true when the bean carries su_info, meaning the gift has a counterpart
        // user.
        b.putBoolean("isInReturn", presenter.giftBean.getSu_info() != null);
        // Reads the presenter's giftBean, so it must still be set when the response arrives.
        b.putInt("giftPrice", Integer.valueOf(presenter.giftBean.getPrice()));

        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_send_gift_succeed", b);
    }
    @Override
    public void handleFailure(final ApiRequest request) {
        // The failure payload goes to showSendResult, which decides what to show.
        DataObject<Object> result = (DataObject<Object>) request.data;
        presenter.view.showSendResult(result);

    }
}
