/*
 * Opens a confirm/cancel dialog when the clear button of the search history row is tapped.
 * Confirming hands control to a DeleteHistoryClickListener bound to the search screen.
 */
package app.search.item;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.search.SearchActivity;

import app.listener.ContinuousClickListener;
import app.recycler.ViewHolder;
import app.platform.client.module.search.DeleteHistoryClickListener;

public class ClearHistoryClickListener extends ContinuousClickListener {
    public final ViewHolder holder;

    public ClearHistoryClickListener(HistoryItemDelegate historyItemDelegate, int delayed, ViewHolder holder) {
        super(delayed);
        this.holder = holder;
    }

    @Override
    public void onContinuousClick(View v) {
        // The holder's context is cast to SearchActivity, so this listener only works in rows
        // shown inside that activity.
        SearchActivity searchActivity = (SearchActivity) holder.context;
        WhistleUtils.createTwoButtonDialogRes(searchActivity, R.string.tips, R.string.core_search_delete_history_confirm,
                R.string.confirm, R.string.cancel, false, new DeleteHistoryClickListener(searchActivity), null, 0);
    }
}
