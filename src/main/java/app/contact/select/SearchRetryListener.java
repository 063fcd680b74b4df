/*
 * Retries a contact search from the loading view using the trimmed text of the search box. Blank
 * text shows a toast instead of searching, and clicks on the empty state do nothing.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.widget.BottomToast;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;

public class SearchRetryListener implements WhistleLoadingView.ManageListener {

    public final SearchUserFragment searchFragment;

    public SearchRetryListener(SearchUserFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onRetryClick(View view) {
        String searchString = searchFragment.searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(searchString)) {
            BottomToast.makeText(searchFragment.activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else {
            searchFragment.clearResults();
            // currentKeyword is stored trimmed here, and SearchTextWatcher.onTimeout compares new
            // text against it to skip repeat searches.
            searchFragment.currentKeyword = searchString;
            searchFragment.search(searchString);
        }
    }

    @Override
    public void onEmptyClick(View view) {

    }
}
