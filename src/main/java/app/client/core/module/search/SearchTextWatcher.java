/*
 * Reacts to every edit of the search box; only afterTextChanged does anything.
 */
package app.client.core.module.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

/**
 * Shows the clean button only while there is text; clearing the text brings back the history.
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = TextUtils.isEmpty(s);
        activity.cleanButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            // Both keywords are reset so that typing the same word again is not skipped by
            // SearchTimeoutListener's equality check.
            activity.lastKeyword = "";
            activity.currentKeyword = "";
            // The rows are cleared and the adapter is notified, so the old results are gone before
            // the history is loaded.
            activity.items.clear();
            activity.resultAdapter.notifyDataSetChanged();
            SearchActivity.loadSearchHistory(activity);
        }
    }
}
