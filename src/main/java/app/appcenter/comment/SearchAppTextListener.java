package app.appcenter.comment;

import android.text.TextUtils;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

/**
 * Starts an app search when typing pauses, skipping blank text and repeats of the last search.
 */
public class SearchAppTextListener implements AnanEditText.SearchTextListener {
    public final SearchAppActivity activity;

    public SearchAppTextListener(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Compares trimmed text, but pendingKeyword stores the untrimmed text, so a match needs
        // the earlier text to have had no outer spaces.
        if (text.trim().equals(activity.pendingKeyword)) {
            return;
        }
        activity.pendingKeyword = text;
        activity.searchApps(text.trim());
    }

    /**
     * Any edit resets the loading view, clears the results and forgets the last keyword,
     * so the same text can be searched again.
     */
    @Override
    public void onTextChanged2(String s) {
        activity.loadingView.reset();
        activity.pendingKeyword = "";
        activity.resultMaps.clear();
        activity.searchAdapter.notifyDataSetChanged();
    }
}
