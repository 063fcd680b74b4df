/*
 * Runs when the search box enters search mode: it expands the result area to fill its parent and
 * then passes the event on to the fragment's optional start callback.
 */
package app.appcenter.comment;

import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchStartListener implements SearchEditText.OnStartSearchListener {
    public final AppSearchFragment fragment;

    public SearchStartListener(AppSearchFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onStart() {

        // Mirror of SearchExitListener: the list is shown and the height switched to MATCH_PARENT
        // only when resultView is set.
        if (fragment.resultView != null) {
            fragment.resultListView.setVisibility(View.VISIBLE);
            fragment.resultView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            fragment.resultView.requestLayout();
        }
        if (fragment.searchStartCallback != null) {
            fragment.searchStartCallback.onStart();
        }
    }
}
