/*
 * Replaces the message list with a freshly loaded first page and records the total count. It sets
 * the firstLoad flag, which LoadMoreListener reads to decide whether more pages may be requested.
 */
package app.appmsg.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.album.picker.NoticeManager;

import java.util.List;

public class NoticeLoadCallback implements NoticeManager.NoticesCallback {
    public final AppMessageListActivity activity;


    public NoticeLoadCallback(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(int i, List<NoticeBean> list) {
        activity.messageCount = i;
        // The page size is 45. Fewer rows means there is nothing more to load, so paging is
        // closed.
        if (list.size() < 45) {
            this.activity.listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            activity.firstLoad = false;
        } else {
            activity.listView.finishLoadMore();
            // With exactly 45 rows, the next scroll to the end may load more.
            activity.firstLoad = true;
        }
        // The list is cleared rather than appended to, because this callback always carries the
        // page that starts at offset 0.
        activity.notices.clear();
        activity.notices.addAll(list);
        activity.adapter.notifyDataSetChanged();
        if (activity.notices.isEmpty()) {
            // With no notices at all, the activity's loading view is switched to state 0.
            activity.setLoadingViewState(0);
        }
    }
}
