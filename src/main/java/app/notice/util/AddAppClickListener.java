/*
 * Handles a click on an app's add/remove button: after a network check it shows a loading dialog
 * and either removes the app's card or adds it at the stored position. The dialog, button and app
 * go to a callback that reacts to the server's answer. Which request is sent depends on the app's
 * isAddCard flag, which CardAddCallback sets to true on success.
 */
package app.notice.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiClient;
import app.listener.ContinuousClickListener;

public final class AddAppClickListener extends ContinuousClickListener {
    public final Context context;
    public final int position;
    public final AppBean appBean;
    public final Button button;

    public AddAppClickListener(int clickInterval, Context context, AppBean appBean, Button button, int position) {
        super(clickInterval);
        this.context = context;
        this.appBean = appBean;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onContinuousClick(View v) {
        Context context = this.context;
        AppBean appBean = this.appBean;
        Button button = this.button;

        // When the network check fails nothing else happens, and no dialog is shown.
        if (WhistleUtils.checkNetworkAndToast(context, true)) {
            Dialog dialog = WhistleUtils.showLoadingDialog(context, "", false, null);
            // An app already added means this click undoes it, so the delete request gets its own
            // failure text.
            if (appBean.isAddCard()) {
                CardRemoveCallback cardRemoveCallback = new CardRemoveCallback(dialog, button, appBean, context);
                cardRemoveCallback.errorMessage = "取消添加失败！";
                ApiClient.getInstance().delCard(appBean.getApp_id(), cardRemoveCallback);
            } else {
                // The event is sent only on the add path and before the request, so it counts
                // attempts, not successes.
                AnalyticsHelper.onCountEventWithParams(context, "081", AnalyticsHelper.eventParams(appBean.getApp_name()));

                CardAddCallback cardAddCallback = new CardAddCallback(dialog, button, appBean, context);
                cardAddCallback.errorMessage = "添加失败！";
                ApiClient.getInstance().addCard(appBean.getApp_id(), position, cardAddCallback);
            }
        }
    }
}
