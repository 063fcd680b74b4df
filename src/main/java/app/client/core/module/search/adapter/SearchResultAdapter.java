/*
 * Search screen adapter over the screen's own SearchItem list.
 */
package app.client.core.module.search.adapter;

import android.content.Context;

import app.client.core.module.search.model.SearchItem;
import app.search.list.SearchAdapter;

import java.util.List;

/**
 * The search screen's adapter: SearchAdapter's row delegates over the screen's SearchItem list.
 */
public class SearchResultAdapter extends SearchAdapter {

    public SearchResultAdapter(Context context, List<SearchItem> items) {
        // The raw List cast passes the SearchItem list to SearchAdapter's constructor without a
        // generic type match.
        super(context, (List) items);
    }
}
