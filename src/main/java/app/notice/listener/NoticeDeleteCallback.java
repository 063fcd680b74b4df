/*
 * Handles the server reply to deleting one sent notice. On a true result it removes the notice
 * from the local store, the fragment's list and its loaded counter, then refreshes the adapter. It
 * also asks the store for one more notice to refill the page and updates the list footer and empty
 * view. On a false result it only shows a deletion-failed toast.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.widget.BottomToast;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import java.util.Map;

/**
 * 通知删除回调
 */
public class NoticeDeleteCallback extends ResponseErrorHandler {

    public final MySentNoticeFragment fragment;

    public final String msgId;

    public final Map params;

    public NoticeDeleteCallback(MySentNoticeFragment fragment, String msgId, Map params) {
        this.fragment = fragment;
        this.msgId = msgId;
        this.params = params;
    }

    @Override
    public void handleSuccess(ApiRequest request) {

        DataObject dataObject = (DataObject) request.data;
        // The payload is cast straight to Boolean, so the reply must carry a Boolean; a null
        // payload fails on unboxing.
        if ((Boolean) dataObject.getData()) {
            this.fragment.app.userInfoStore.deleteMySendNotice(this.msgId);
            this.fragment.loadedCount--;
            this.fragment.noticeList.remove(this.params);
            this.fragment.adapter.notifyDataSetChanged();
            // The offset is the list size after removal and the count is 1, so one item refills
            // the gap. For example, deleting from 20 shown rows asks for the item at offset 19.
            this.fragment.app.userInfoStore.queryUserSentNotices(
                    this.fragment.noticeList.size(),
                    1,
                    new SentNoticeLoadCallback(this.fragment)
            );
            // Once the loaded count no longer exceeds one page, the footer is switched to its
            // no-more state.
            if (this.fragment.loadedCount <= this.fragment.pageSize) {
                this.fragment.refreshListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            }
            // If the last notice was removed, pull-to-refresh is turned off and refreshLayout is
            // made visible.
            if (this.fragment.noticeList.size() <= 0) {
                this.fragment.refreshListView.setPullRefreshEnable(false);
                this.fragment.refreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            BottomToast.showText(this.fragment.getContext(), R.string.del_fail);
        }
    }
}
