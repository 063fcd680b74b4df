/*
 * Response handler for a card removal request, holding the dialog to close, the add/remove button,
 * the card's AppBean and a context. Both outcomes dismiss the dialog first. Success sets the
 * button and bean back to the not-added state and broadcasts the change; one failure status gets
 * its own dialog, and the rest go to the parent handler.
 */
package app.notice.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;

/**
 * Handles the result of removing a card.
 */
public final class CardRemoveCallback extends ResponseErrorHandler {
    public final Dialog dialog;
    public final Button button;
    public final AppBean appBean;
    public final Context context;

    public CardRemoveCallback(Dialog dialog, Button button, AppBean appBean, Context context) {
        this.dialog = dialog;
        this.button = button;
        this.appBean = appBean;
        this.context = context;
    }

    @Override
    public void handleFailure(final ApiRequest request) {
        dialog.dismiss();
        // The request's data must be a DataObject, or the cast fails.
        final DataObject result = (DataObject) request.data;
        final int status = result.getStatus();
        // Status 60082 shows the app-deleted dialog and broadcasts a card state change; every
        // other failure goes to the default handler.
        if (status == 60082) {
            // ContinuousClickListener debounces the dialog's button; its click broadcasts without
            // data and closes the card preview dialog if one is open.
            UiUtils.showDeleteAppDialog(context, appBean.getApp_id(), new ContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                    if (CardPopupUtils.previewDialog != null) {
                        CardPopupUtils.previewDialog.dismiss();
                    }
                }
            });
        } else {
            super.handleFailure(request);
        }
    }

    @Override
    public void handleSuccess(final ApiRequest request) {
        // Resets the loading view, if one was set, before dismissing the dialog.
        if (loadingView != null) {
            loadingView.reset();
        }
        dialog.dismiss();
        // After a removal the button offers "add" again and is deselected. The broadcast carries
        // the updated bean.
        button.setText(R.string.app_card_add);
        button.setSelected(false);
        // Must come before the broadcast, whose payload is this same bean.
        appBean.setIsAddCard(false);
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_card_add_state_changed", appBean);
    }
}
