/*
 * Load-more listener for the collected-notice list: it hands the default item count to its base
 * class and, on each load-more event, calls the fragment's collected-notice query with false.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

public class CollectedNoticeLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
    public final MyCollectedNoticeFragment fragment;

    public CollectedNoticeLoadMoreListener(MyCollectedNoticeFragment fragment, int defaultItemCount) {
        super(defaultItemCount);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.queryCollectedNotices(false);
    }
}
