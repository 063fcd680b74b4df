/*
 * Clears the search field by setting empty text. This fires the field's text watchers just as
 * deleting by hand would.
 */
package app.client.core.module.search;

import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

/**
 * Empties the search box; SearchTextWatcher then shows the history again.
 */
public class SearchCleanClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchCleanClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
    }
}
