/*
 * Enters search mode in the @-member picker by setting the searching flag and swapping the full
 * list for the search panel.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class PickAtUserSearchOpenListener implements SearchEditText.OnStartSearchListener {
    public final PickAtUserActivity activity;

    public PickAtUserSearchOpenListener(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.searching = true;
        activity.listPanel.setVisibility(View.INVISIBLE);
        activity.searchPanel.setVisibility(View.VISIBLE);
        // The empty view is hidden because no text has been typed yet; PickAtUserSearchWatcher
        // attaches it once the query is non-empty.
        View noResultView = activity.searchResultList.getEmptyView();
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
    }
}
