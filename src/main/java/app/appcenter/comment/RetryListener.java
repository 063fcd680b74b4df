/*
 * When the search loading view's retry is tapped, runs the card search again with the fragment's
 * stored keyword; tapping the empty state does nothing.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;

public class RetryListener implements WhistleLoadingView.ManageListener {

    public final CardSearchFragment fragment;

    public RetryListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetryClick(View view) {
        // The keyword is whatever the submit listener or text watcher last stored; the watcher
        // stores untrimmed text.
        fragment.searchCards(fragment.keyword);
    }

    @Override
    public void onEmptyClick(View view) {

    }
}
