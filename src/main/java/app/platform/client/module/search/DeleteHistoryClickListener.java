/*
 * Clears search history in two places: first the stored keyword list in LocalPrefs, then the rows
 * in the SearchActivity's items list.
 */
package app.platform.client.module.search;

import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

import app.database.LocalPrefs;

/**
 * Confirm action of the clear-history dialog: forgets the saved keywords and empties the list.
 */
public class DeleteHistoryClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public DeleteHistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LocalPrefs.remove2("key_recent_search_history_list");
        activity.items.clear();
        // items was emptied in place, so the adapter has to be told to redraw.
        activity.resultAdapter.notifyDataSetChanged();
    }
}
