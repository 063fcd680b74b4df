/*
 * Pull-to-refresh on the sent-notice list is handled by calling the fragment's requestSendList.
 * This listener keeps no state beyond the fragment reference.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class SentNoticeRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    public final MySentNoticeFragment fragment;

    public SentNoticeRefreshListener2(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestSendList();
    }
}
