/*
 * Runs when the search field leaves search mode. It clears the activity's searching flag, hides
 * the search panel and shows the list panel again, which reverses the open handler.
 */
package app.school.listener;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.fenvolix.school.activity.SelectSchoolActivity;

/**
 * On search exit: set isSearching=false, hide searchResultView and show normalTitleView.
 */
public class SchoolSearchCloseListener implements SearchEditText.OnExitSearchListener {
    public final SelectSchoolActivity activity;

    public SchoolSearchCloseListener(SelectSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        this.activity.searching = false;
        this.activity.searchPanel.setVisibility(4);
        this.activity.listPanel.setVisibility(0);
    }
}
