/*
 * Launches the card's app through AppLauncher and then records analytics event 072 with the app's
 * name.
 */
package app.card;

import android.app.Activity;
import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.account.ui.AppLauncher;
import app.notice.util.AnalyticsHelper;

/**
 * 卡片应用点击监听
 */
public class CardAppClickListener extends AppLauncher {
    public final AppCardView owner;

    public CardAppClickListener(AppCardView owner, Activity activity, AppBean appBean) {
        super(activity, appBean);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The count event runs after the launch and reads the name from the owner's appBean, not
        // from the constructor argument.
        super.onClick(v);
        AnalyticsHelper.onCountEventWithParams(owner.context, "072",
                AnalyticsHelper.eventParams(owner.appBean.getApp_name()));
    }
}
