/*
 * When the card search box enters search mode, shows the result list and stretches the content
 * view to match its parent. It then passes the start on to searchStartListener if one is set, and
 * logs analytics event "079" with domain parameters.
 */
package app.appcenter.comment;

import android.view.View;
import android.view.ViewGroup;

import app.notice.util.AnalyticsHelper;
import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchExpandListener implements SearchEditText.OnStartSearchListener {
    public final CardSearchFragment fragment;

    public SearchExpandListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Guarded on contentView only; listView is assumed non-null whenever contentView is.
        if (fragment.contentView != null) {
            fragment.listView.setVisibility(View.VISIBLE);
            // Setting the height to MATCH_PARENT lets the visible list take the parent's full
            // height instead of wrapping the search box.
            fragment.contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            fragment.contentView.requestLayout();
        }
        if (fragment.searchStartListener != null) {
            fragment.searchStartListener.onStart();
        }
        // The event is logged on every start, even when contentView is null and no layout change
        // happened.
        AnalyticsHelper.onCountEventWithParams(fragment.activity, "079", AnalyticsHelper.domainParams());
    }
}
