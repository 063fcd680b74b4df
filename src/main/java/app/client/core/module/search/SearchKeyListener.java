/*
 * Runs a search when Enter is pressed in the search box, then hides the soft keyboard.
 */
package app.client.core.module.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.search.SearchActivity;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;

/**
 * Enter searches the typed keyword at once; an empty keyword only shows a toast.
 */
public class SearchKeyListener implements View.OnKeyListener {
    public final SearchActivity activity;

    public SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN runs one search per key press instead of one for the down event and
        // one for the up event.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String keyword = activity.searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                BottomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Set before searching so that a typing pause on the same text does not search again
            // in SearchTimeoutListener.
            activity.lastKeyword = keyword;
            activity.search(keyword);
            CommonUtils.hideSoftKeyboard(activity);
        }
        // Returning false on every path lets the edit text still handle the key itself.
        return false;
    }
}
