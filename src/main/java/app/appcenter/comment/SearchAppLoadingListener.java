/*
 * When the search loading view's retry is tapped, repeats searchApps with pendingKeyword, the
 * trimmed keyword last stored by SearchAppKeyListener; tapping the empty state does nothing.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

public class SearchAppLoadingListener implements WhistleLoadingView.ManageListener {

    public final SearchAppActivity activity;

    public SearchAppLoadingListener(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View view) {
        activity.searchApps(activity.pendingKeyword);
    }

    @Override
    public void onEmptyClick(View view) {

    }
}
