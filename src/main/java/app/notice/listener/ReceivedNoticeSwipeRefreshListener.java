/*
 * Starts a received-notice refresh on swipe by first fetching the account for the app's device
 * token. When that fetch reports back, ReceivedNoticeRefreshListener sets the fragment's clear
 * flag and reloads its notices.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

public final class ReceivedNoticeSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeSwipeRefreshListener(MyReceivedNoticeFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onRefresh() {
        MyReceivedNoticeFragment fragment2 = fragment;
        WhistleUtils.fetchAccountByToken(fragment2.app.getDeviceToken(), new ReceivedNoticeRefreshListener(fragment2));
    }
}
