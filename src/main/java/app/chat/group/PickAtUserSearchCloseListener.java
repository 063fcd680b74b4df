/*
 * Leaves search mode in the @-member picker. It clears the searching flag, shows the full list
 * again and hides the search panel with INVISIBLE. It then empties the parallel searchUsers and
 * searchData lists so the next search starts empty.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class PickAtUserSearchCloseListener implements SearchEditText.OnExitSearchListener {
    public final PickAtUserActivity activity;

    public PickAtUserSearchCloseListener(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.searching = false;
        activity.listPanel.setVisibility(View.VISIBLE);
        activity.searchPanel.setVisibility(View.INVISIBLE);
        activity.searchUsers.clear();
        activity.searchData.clear();
    }
}
