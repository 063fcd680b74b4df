/*
 * Handles the receipt button on the notice detail screen. If the notice is not yet marked, it asks
 * the API to set the receipt state for this user and message. On success it updates the button and
 * the local store. Nothing happens for a notice that is already marked.
 */
package app.notice.listener;

import android.view.View;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class MarkReadClickListener implements View.OnClickListener {
    public final NoticeDetailActivity activity;
    public final UserBean user;
    public MarkReadClickListener(NoticeDetailActivity activity, UserBean user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (!activity.notice.isMarked()) {
            ResponseErrorHandler handler =
                new ResponseErrorHandler() {
                    @Override
                    public void handleSuccess(ApiRequest request) {
                        // loadingView comes from the ResponseErrorHandler base and may be unset,
                        // which is why it is checked for null before it is reset.
                        WhistleLoadingView loadingView = this.loadingView;
                        if (loadingView != null) {
                            loadingView.reset();
                        }
                        DataObject data = (DataObject) request.data;
                        // On success the button shows the fixed acknowledged label and is
                        // disabled. The message id is then recorded as read in the application's
                        // user info store.
                        activity.receiptButton.setText("已签阅");
                        activity.receiptButton.setEnabled(false);
                        activity.application.userInfoStore.markReceiptIsRead(activity.notice.getMsg_id());
                    }
                };
            // Receipt state "1" is sent with empty strings for the two remaining arguments. The
            // handler above is given the outcome of the request.
            ApiClient.getInstance().setMsgReceiptState(user.getUser_id(), activity.notice.getMsg_id(), "1", "", "", handler);

        }
    }
}
