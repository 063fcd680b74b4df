/*
 * Starts a search from the edit text's typing-pause callback.
 */
package app.client.core.module.search;

import android.text.TextUtils;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.module.search.SearchActivity;

/**
 * Searches once typing pauses, unless the trimmed text is blank or the same as the last search.
 */
public class SearchTimeoutListener implements AnanEditText.SearchTextListener {
    public final SearchActivity activity;

    public SearchTimeoutListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout(String text) {
        String keyword = text.trim();
        // Example: after Enter searched "math", a pause on "math " trims to "math", matches
        // lastKeyword and returns without searching.
        if (TextUtils.isEmpty(keyword) || keyword.equals(activity.lastKeyword)) {
            return;
        }
        // Recorded before search so that the next pause on the same text is skipped.
        activity.lastKeyword = keyword;
        activity.search(keyword);
    }

    @Override
    public void onTextChanged2(String text) {
    }
}
