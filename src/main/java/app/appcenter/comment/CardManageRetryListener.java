/*
 * Handles the loading view's buttons on the card manage screen: a retry click reloads the cards,
 * and an empty-state click does nothing.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public class CardManageRetryListener implements WhistleLoadingView.ManageListener {

    public final CardManageActivity activity;

    public CardManageRetryListener(CardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        // Asks the activity's manage fragment to load the cards again, passing true.
        activity.manageFragment.loadCards(true);
    }

    @Override
    public void onEmptyClick(View v) {
    }
}
