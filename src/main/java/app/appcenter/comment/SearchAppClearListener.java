/*
 * Clear button for the app search screen: a click empties the activity's search input by setting
 * its text to an empty string.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

public class SearchAppClearListener implements View.OnClickListener {

    public final SearchAppActivity activity;

    public SearchAppClearListener(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
