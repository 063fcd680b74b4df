/*
 * Click listener for an app card's popup. It broadcasts the card's app id on the hide-card action,
 * records analytics event "073" with the app name, and then dismisses the popup.
 */
package app.notice.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.card.AppCardView;
import app.util2.LocalBroadcastUtils;

import com.prirarix.whistle.common.entity.AppBean;

public final class HideCardListener implements View.OnClickListener {
    
    public final AppCardView cardView;
    public final Context context;
    public final PopupWindow popup;
    
    public HideCardListener(AppCardView cardView, Context context, PopupWindow popup) {
        this.cardView = cardView;
        this.context = context;
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v) {
        // The card must hold an AppBean when clicked, because its id and name are read with no
        // null check.
        final AppBean appBean = cardView.getAppBean();
        LocalBroadcastUtils.sendActionWithData(
                "com.prirarix.whistle.action_receive_hide_card", appBean.getApp_id());
        AnalyticsHelper.onCountEventWithParams(context, "073", AnalyticsHelper.eventParams(appBean.getApp_name()));
        popup.dismiss();
    }
    
}
