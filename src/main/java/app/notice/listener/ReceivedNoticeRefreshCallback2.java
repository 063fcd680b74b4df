/*
 * Response handler that, on an OK DataObject reply, removes every app message stored for
 * holder.msgId through the fragment's user info store.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;
import app.inject.AppBasePresenter;

public class ReceivedNoticeRefreshCallback2 extends ApiCallback {
    public final ReceivedNoticeCallback holder;

    public ReceivedNoticeRefreshCallback2(ReceivedNoticeCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(ApiRequest response) {
        DataObject data = (DataObject) response.data;
        if (data.isOk()) {
            AppBasePresenter appBasePresenter = holder.fragment;
            int i = MyReceivedNoticeFragment.DEFAULT_TYPE;
            // msgId is read from the holder when the response arrives, not when the request was
            // made.
            appBasePresenter.app.userInfoStore.deleteAllAppMessageByAppId(holder.msgId);
        }
    }
}
