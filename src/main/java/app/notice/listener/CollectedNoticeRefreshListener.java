/*
 * Pull-to-refresh handler for the collected-notice fragment that only changes fragment state,
 * setting reload before calling the sync method so the flag is already true when syncing starts.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

public class CollectedNoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MyCollectedNoticeFragment fragment;

    public CollectedNoticeRefreshListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onRefresh() {
        // Sets the reload flag on each pull, then syncs again.
        fragment.reload = true;
        fragment.syncCollectedNotices();
    }
}
