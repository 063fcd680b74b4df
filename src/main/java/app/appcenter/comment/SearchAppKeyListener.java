/*
 * Handles Enter in SearchAppActivity's input. Empty trimmed text only shows a toast. Otherwise it
 * resets the loading view, clears the old results, stores the keyword in pendingKeyword, calls
 * searchApps and hides the keyboard. SearchAppLoadingListener's retry reads the same
 * pendingKeyword.
 */
package app.appcenter.comment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

public class SearchAppKeyListener implements View.OnKeyListener {

    public final SearchAppActivity activity;

    public SearchAppKeyListener(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter acts, so one press triggers a single search and the matching
        // key-up falls through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            final String keyword = activity.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                BottomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
            activity.loadingView.reset();
            // pendingKeyword is blanked while the results are cleared and set to the new keyword
            // just before searchApps runs.
            activity.pendingKeyword = "";
            activity.resultMaps.clear();
            activity.searchAdapter.notifyDataSetChanged();
            activity.pendingKeyword = keyword;
            activity.searchApps(keyword);
            CommonUtils.hideSoftKeyboard(activity);
        }
        // The method returns false on every path, including after a search, so the key event is
        // never consumed.
        return false;
    }
}
