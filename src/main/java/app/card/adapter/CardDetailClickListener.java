/*
 * Click handler that launches the app behind a card result, fetching its details first when none
 * are cached on the activity; AppInfoCallback finishes that fetch by caching the bean and doing
 * the same launch.
 */
package app.card.adapter;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.my_card.CardResultActivity;

import app.account.ui.AppLauncher;
import app.api.ApiClient;

public class CardDetailClickListener implements View.OnClickListener {
    public final CardResultActivity activity;

    public CardDetailClickListener(CardResultActivity cardResultActivity) {
        this.activity = cardResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CardResultActivity cardResultActivity = this.activity;
        // A cached appBean skips the network, so only the first click, or one after a failed
        // fetch, calls the API.
        if (cardResultActivity.appBean == null) {
            // When the network check fails nothing is requested and the click is dropped.
            if (WhistleUtils.checkNetworkAndToast(cardResultActivity, true)) {
                ApiClient.getInstance().getAppDetail(cardResultActivity.resultBean.getAppId(), "0", new AppInfoCallback(cardResultActivity, view));
                return;
            }
            return;
        }
        new AppLauncher(cardResultActivity, cardResultActivity.appBean).onClick(view);
    }
}
