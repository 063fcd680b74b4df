/*
 * Updates the received-notices fragment once NoticeManager has loaded notices. It sets the
 * load-more footer state and appends the first loaded notice as a row.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.album.picker.NoticeManager;
import app.notice.util.CommonUtils;

import java.util.List;
import java.util.Map;

public class ReceivedNoticeLoadListener implements NoticeManager.NoticesCallback {

    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeLoadListener(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(int totalCount, List<NoticeBean> items) {
        // Compares the notices already shown, leaving out time header rows, with the total. For
        // example, 22 items with 2 headers is 20 notices, and 20 < 35 turns load-more back on,
        // while 35 or more shows the no-more footer. This check runs before the new row is added.
        if (fragment.items.size() - fragment.countTimeHeaders() < totalCount) {
            fragment.refreshListView.resetLoadMore();
        } else {
            fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        }

        if (!CommonUtils.isListNullOrEmpty(items)) {
            NoticeBean notice = items.get(0);
            // Types 10086 and 10087 become an entry row built from getExtraForEntry, which is
            // skipped when buildEntryItem returns null. Any other type becomes a regular notice
            // row.
            if (notice.getMsg_type() == 10086 || notice.getMsg_type() == 10087) {
                Map<String, Object> item = MyReceivedNoticeFragment.buildEntryItem(fragment, notice.getExtraForEntry());
                if (item != null) fragment.items.add(item);
            } else {
                fragment.items.add(MyReceivedNoticeFragment.buildNoticeItem(fragment, notice));
            }
            // Time headers are rebuilt after the append so they match the new list, and then the
            // adapter is told to redraw.
            fragment.rebuildTimeHeaders(false);
            fragment.adapter.notifyDataSetChanged();
        }

    }
}
