/*
 * Runs when the search field enters search mode. It sets the activity's searching flag, shows the
 * search panel and hides the list panel.
 */
package app.school.listener;

import android.view.View;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.fenvolix.school.activity.SelectSchoolActivity;

/**
 * On search start: set isSearching=true, show searchResultView, hide normalTitleView and hide the
 * list's empty view.
 */
public class SchoolSearchOpenListener implements SearchEditText.OnStartSearchListener {
    public final SelectSchoolActivity activity;

    public SchoolSearchOpenListener(SelectSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.searching = true;
        this.activity.searchPanel.setVisibility(0);
        this.activity.listPanel.setVisibility(4);
        // Any empty view already attached to the result list is hidden at the start. This stops an
        // empty-result message from appearing before a query is typed, because the text watcher
        // attaches one only for non-empty queries.
        View emptyView = this.activity.searchResultList.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(8);
        }
    }
}
