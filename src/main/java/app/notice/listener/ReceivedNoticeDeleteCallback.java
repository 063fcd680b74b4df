/*
 * Handles the server reply for one received notice. On success, or on status 404, the store marks
 * the app messages under noticeId as read and the list is redrawn. Any other status leaves both
 * unchanged.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ApiCallback;

public class ReceivedNoticeDeleteCallback extends ApiCallback{

    public final MyReceivedNoticeFragment fragment;
    public final String noticeId;

    public ReceivedNoticeDeleteCallback(MyReceivedNoticeFragment fragment, String noticeId) {
        this.fragment = fragment;
        this.noticeId = noticeId;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        DataObject dataObject = (DataObject) apiRequest.data;
        if (dataObject.isOk()) {
            fragment.app.userInfoStore.markAllAppMessageAsReaded(noticeId);
            fragment.adapter.notifyDataSetChanged();
        } else if (dataObject.getStatus() == 404) {
            fragment.app.userInfoStore.markAllAppMessageAsReaded(noticeId);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
