/*
 * Closes the search activity, hiding the soft keyboard first so it does not stay open after the
 * screen finishes.
 */
package app.client.core.module.search;

import android.view.View;

import com.prirarix.whistle.module.search.SearchActivity;

import app.notice.util.CommonUtils;

/**
 * Leaves the search screen.
 */
public class SearchCancelClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchCancelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftKeyboard(activity);
        activity.finish();
    }
}
