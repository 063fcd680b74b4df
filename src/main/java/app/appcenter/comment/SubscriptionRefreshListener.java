/*
 * Asks SubscriptionManageActivity to load more by calling loadApps(true) when the list view
 * requests it; the delay goes unchanged to the base OnLoadMoreListener.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionRefreshListener extends FanrRefreshListView.OnLoadMoreListener {

    public final SubscriptionManageActivity activity;

    public SubscriptionRefreshListener(SubscriptionManageActivity activity, int delay) {
        super(delay);
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadApps(true);
    }
}
