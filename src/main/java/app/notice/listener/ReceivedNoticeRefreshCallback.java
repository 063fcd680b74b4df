/*
 * Handles the server reply for the received-notice list. Success and status 404 both call the
 * store's markAllSystemMessageRead and redraw the list, while any other status changes nothing.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ApiCallback;

public class ReceivedNoticeRefreshCallback extends ApiCallback {

    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeRefreshCallback(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        DataObject dataObject = (DataObject) apiRequest.data;
        if (dataObject.isOk()) {
            fragment.app.userInfoStore.markAllSystemMessageRead();
            fragment.adapter.notifyDataSetChanged();
        } else if (dataObject.getStatus() == 404) {
            fragment.app.userInfoStore.markAllSystemMessageRead();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
