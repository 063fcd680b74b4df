/*
 * Receives a page of sent notices from NoticeManager for the sent-notices fragment and stores the
 * total in loadedCount. A null or empty page marks the list as having nothing more to load, with
 * the footer shown. Otherwise it ends the load-more state, appends an item built from the page,
 * and refreshes the adapter.
 */
package app.notice.listener;

import app.album.picker.NoticeManager;
import app.notice.util.CommonUtils;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.List;

public class SentNoticeLoadCallback implements NoticeManager.NoticesCallback {
    public final MySentNoticeFragment fragment;

    public SentNoticeLoadCallback(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(int total, List<NoticeBean> noticesOfUser) {
        fragment.loadedCount = total;
        if (CommonUtils.isListNullOrEmpty(noticesOfUser)) {
            fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        } else {
            fragment.refreshListView.finishLoadMore();
            // Only the first notice of the page is built and appended; with three notices
            // returned, one row is added.
            fragment.noticeList.add(fragment.buildNoticeItem(noticesOfUser.get(0)));
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
