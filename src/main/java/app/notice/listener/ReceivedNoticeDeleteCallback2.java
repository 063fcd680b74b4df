/*
 * Response handler for the batch delete started by ReceivedNoticeLoadCallback. When the reply is
 * OK, it clears all system messages in the user info store and notifies an unread-count change
 * with false.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;
import app.inject.AppBasePresenter;

public class ReceivedNoticeDeleteCallback2 extends ApiCallback {
    public final ReceivedNoticeLoadCallback owner;

    public ReceivedNoticeDeleteCallback2(ReceivedNoticeLoadCallback owner) {

        this.owner = owner;
    }

    @Override
    public void onResponse(ApiRequest response) {

        // response.data is cast to DataObject, so this callback fits only requests whose parsed
        // data has that type.
        DataObject data = (DataObject) response.data;
        if (data.isOk()) {
            AppBasePresenter appBasePresenter = owner.fragment;
            int i = MyReceivedNoticeFragment.DEFAULT_TYPE;
            appBasePresenter.app.userInfoStore.deleteAllSystemMessages();
            owner.fragment.app.userInfoStore.notifyUnreadCountChanged(false);
        }
    }
}
