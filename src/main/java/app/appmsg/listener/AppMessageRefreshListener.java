/*
 * Handles a pull-to-refresh on the message list. With no network it shows a toast and stops the
 * spinner. Otherwise it fetches the account for the device token, and PullRefreshListener then
 * reloads the first page.
 */
package app.appmsg.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

// 下拉刷新监听
public final class AppMessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final AppMessageListActivity activity;

    @Override
    public final void onRefresh() {
        if (!WhistleUtils.isNetworkAvailable(activity.application)) {
            activity.showToast(R.string.network_Unavailable);
            // The spinner has to be stopped here, because no request will run to stop it later.
            activity.listView.setPullRefreshing(false);

        } else {
            WhistleUtils.fetchAccountByToken(activity
                    .application.getDeviceToken(), new PullRefreshListener(activity));
        }
    }

    public AppMessageRefreshListener(AppMessageListActivity appMessageListActivity) {
        activity = appMessageListActivity;
    }


}
