/*
 * Pull-to-refresh handler for the sent-notices list. Without a network it shows a
 * network-unavailable toast and stops the spinner itself, because no request is made that would
 * end it. With a network it calls requestSendList on the fragment.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.widget.BottomToast;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class SentNoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MySentNoticeFragment fragment;

    public SentNoticeRefreshListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!WhistleUtils.isNetworkAvailable(fragment.app)) {
            BottomToast.showNetworkUnavailable(fragment.app);
            fragment.refreshLayout.setRefreshing(false);
            return;
        }
        fragment.requestSendList();
    }
}
