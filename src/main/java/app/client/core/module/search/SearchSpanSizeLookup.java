/*
 * Gives GridLayoutManager the span of each search row from its itemType.
 */
package app.client.core.module.search;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prirarix.whistle.module.search.SearchActivity;

/**
 * App rows fill one of the four columns; every other row takes the whole line.
 */
public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchActivity activity;

    public SearchSpanSizeLookup(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // With four columns, four app rows share one line and a fifth wraps to the next; a
        // following title needs all four spans, so it starts its own line.
        return activity.items.get(position).itemType == 2 ? 1 : 4;
    }
}
