/*
 * Close-button handler for the card result screen: it finishes the activity and, when the screen
 * came from the web and the result bean asks for a refresh, broadcasts a browser refresh action.
 */
package app.card.adapter;

import android.view.View;

import com.prirarix.whistle.module.my_card.CardResultActivity;

import app.util2.LocalBroadcastUtils;

public class CardResultCloseClickListener implements View.OnClickListener {
    public final CardResultActivity activity;

    public CardResultCloseClickListener(CardResultActivity cardResultActivity) {
        this.activity = cardResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // finish only schedules teardown, so the activity's fields can still be read below.
        this.activity.finish();
        CardResultActivity cardResultActivity = this.activity;
        if (cardResultActivity.fromWeb && cardResultActivity.resultBean.isNeedRefresh()) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_refresh_browser");
        }
    }
}
