/*
 * Reruns the presenter's search with its current keyword after a 60082 failure; owner.presenter
 * must be set.
 */
package app.account.ui;

import android.view.View;

import app.listener.ContinuousClickListener;

public class RetryClickListener extends ContinuousClickListener {

    public final RecommendClickListener owner;

    public RetryClickListener(RecommendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContinuousClick(View v) {
        owner.presenter.search(owner.presenter.currentKeyword);
    }
}
