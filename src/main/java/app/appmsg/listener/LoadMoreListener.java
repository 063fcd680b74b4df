/*
 * Loads the next page of up to 45 notices when the list scrolls to its end, appending to what is
 * already shown. The activity's firstLoad flag gates the loads and is shared with
 * NoticeLoadCallback.
 */
package app.appmsg.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.album.picker.NoticeManager;

import java.util.List;

public class LoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {

    public final AppMessageListActivity activity;

    public LoadMoreListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.firstLoad) {
            // The flag is cleared before the request, so further triggers while a load is pending
            // start no duplicate request.
            activity.firstLoad = false;
            // The offset is the number of notices already held. With 45 shown, this asks for
            // notices 45 to 89.
            activity.application.userInfoStore.loadNoticeList(activity.appId, activity.notices.size(), 45, new NoticeManager.NoticesCallback() {
                @Override
                public void onLoaded(int i, List<NoticeBean> list) {
                    activity.messageCount = i;
                    // A short page means the end was reached. For example, 30 rows shows the
                    // no-more footer and leaves firstLoad false, so loading stops.
                    if (list.size() < 45) {
                        activity.listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    } else {
                        activity.listView.finishLoadMore();
                        // Only a full page of 45 re-opens the gate for another load.
                        activity.firstLoad = true;
                    }
                    activity.notices.addAll(list);
                    activity.adapter.notifyDataSetChanged();
                }
            });
        }

    }
}
