/*
 * Runs when the search box leaves search mode: it collapses the result area and then passes the
 * event on to the fragment's optional exit callback.
 */
package app.appcenter.comment;

import android.view.View;
import android.view.ViewGroup;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchExitListener implements SearchEditText.OnExitSearchListener {
    public final AppSearchFragment fragment;

    public SearchExitListener(AppSearchFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onExit() {

        // The list is hidden and the container shrunk to wrap content only when resultView is set;
        // requestLayout applies the new height.
        if (fragment.resultView != null) {
            fragment.resultListView.setVisibility(View.GONE);
            fragment.resultView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fragment.resultView.requestLayout();
        }
        if (fragment.searchExitCallback != null) {
            fragment.searchExitCallback.onExit();
        }
    }
}
