/*
 * Used after a 60082 failure in search mode: calls toggleSearch(false, true) on the presenter's
 * search box, so owner.presenter must be set.
 */
package app.account.ui;

import android.view.View;

import app.listener.ContinuousClickListener;

public class ReloadSubscriptionListener extends ContinuousClickListener {

    public final SubscribeClickListener owner;

    public ReloadSubscriptionListener(SubscribeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContinuousClick(View v) {
        owner.presenter.searchEditText.toggleSearch(false, true);
    }
}
