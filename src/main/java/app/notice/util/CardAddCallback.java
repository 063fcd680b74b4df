/*
 * Reacts to the server's answer to an add-card request started by AddAppClickListener. On success
 * it resets any loading view, dismisses the loading dialog, marks the button and the app as added,
 * and broadcasts the changed app. On failure it dismisses the dialog, then shows the delete-app
 * dialog when the status is 60082 and otherwise passes the failure to the base handler.
 */
package app.notice.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;

/**
 * 添加应用卡片的回调
 */
public final class CardAddCallback extends ResponseErrorHandler {
    public final Dialog dialog;
    public final Button button;
    public final AppBean appBean;
    public final Context context7;

    public CardAddCallback(Dialog dialog, Button button, AppBean appBean, Context context7) {
        this.dialog = dialog;
        this.button = button;
        this.appBean = appBean;
        this.context7 = context7;
    }

    @Override
    public void handleFailure(ApiRequest apiRequest) {
        this.dialog.dismiss();
        // Assumes the request data is a non-null DataObject; any other value throws.
        if (((DataObject) apiRequest.data).getStatus() == 60082) {
            UiUtils.showDeleteAppDialog(this.context7, this.appBean.getApp_id(), new ContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    // Confirming the dialog broadcasts the card state change without data and
                    // closes the shared preview dialog if one is open.
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed");
                    Dialog dialog = CardPopupUtils.previewDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            super.handleFailure(apiRequest);
        }
    }

    @Override
    public void handleSuccess(ApiRequest apiRequest) {
        // loadingView is inherited and may be unset, hence the null check.
        WhistleLoadingView whistleLoadingView = this.loadingView;
        if (whistleLoadingView != null) {
            whistleLoadingView.reset();
        }
        this.dialog.dismiss();
        this.button.setText(R.string.app_card_already_add);
        this.button.setSelected(true);
        this.appBean.setIsAddCard(true);
        LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_card_add_state_changed", this.appBean);
    }
}
