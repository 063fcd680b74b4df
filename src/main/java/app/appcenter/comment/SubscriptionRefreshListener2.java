/*
 * Pull-to-refresh handler for SubscriptionManageActivity: it toggles the activity's isRefreshing
 * flag and asks it to reload its apps.
 */
package app.appcenter.comment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    public final SubscriptionManageActivity activity;

    public SubscriptionRefreshListener2(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.isRefreshing = !activity.isRefreshing;
        // loadApps is called with false on every refresh.
        activity.loadApps(false);
    }

}
