/*
 * Re-runs a search from a tapped history keyword. It fills the search box with the keyword, moves
 * the cursor to its end, records it as the last keyword and starts the search.
 */
package app.search.item;

import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

import app.listener.ContinuousClickListener;
import app.recycler.ViewHolder;

public class HistoryClickListener extends ContinuousClickListener {
    public final ViewHolder holder;
    public final String keyword;


    public HistoryClickListener(HistoryItemDelegate historyItemDelegate, int delayed, ViewHolder holder,String keyword) {
        super(delayed);
        this.holder = holder;
        this.keyword = keyword;
    }

    @Override
    public void onContinuousClick(View v) {
        // The row must sit in a SearchActivity, because the holder's context is cast to it.
        SearchActivity searchActivity = (SearchActivity) holder.context;
        searchActivity.searchEditText.setText(keyword);
        searchActivity.searchEditText.setSelection(keyword.length());
        searchActivity.lastKeyword = keyword;
        searchActivity.search(keyword);
    }
}
