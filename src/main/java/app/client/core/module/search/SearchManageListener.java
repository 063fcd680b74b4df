/*
 * Hooks the loading view's retry button to the search screen.
 */
package app.client.core.module.search;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.search.SearchActivity;

/**
 * Retry on the loading view searches the current keyword again.
 */
public class SearchManageListener extends WhistleLoadingView.EmptyManageListener {
    public final SearchActivity activity;

    public SearchManageListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        // The searching flag is cleared before search runs again with currentKeyword, not with
        // lastKeyword or the box's text.
        activity.searching = false;
        activity.search(activity.currentKeyword);
    }
}
