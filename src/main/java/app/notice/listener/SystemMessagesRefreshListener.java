/*
 * Swipe-to-refresh handler that requests the account by device token, then after a 666 ms delay on
 * the main handler runs the network check and stops the refresh spinner.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

public class SystemMessagesRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

    public final SystemMessagesActivity activity;

    public SystemMessagesRefreshListener(SystemMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        WhistleUtils.fetchAccountByToken(WhistleApplication.instance2.getDeviceToken(), null);
        // The spinner stops on a fixed delay rather than when the fetch finishes, since the fetch
        // is given a null callback.
        activity.application.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WhistleUtils.checkNetworkAndToast(activity, true);
                activity.refreshLayout.setRefreshing(false);
            }
        }, 666L);
    }
}
