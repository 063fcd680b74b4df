/*
 * Handles the reply to a message-detail request. On failure, the server status selects a dialog on
 * the application's current activity, or a toast with the server message. On success,
 * NoticeDetailActivity opens with the first returned notice, unless the locally stored copy is
 * cancelled and was sent by someone else.
 */
package app.notice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.widget.BottomToast;

import java.util.List;

public final class MessageDetailCallback extends ResponseErrorHandler {
    public final String messageId;
    public final Uri uri;
    public final Activity activity;

    public MessageDetailCallback(String messageId, Uri uri, Activity activity) {
        this.messageId = messageId;
        this.uri = uri;
        this.activity=activity;
    }

    @Override
    public void handleFailure(ApiRequest request) {
        DataObject response = (DataObject) request.data;
        // Statuses 60025 and 60201 show the not-your-notice dialog, and 60200 shows the
        // deleted-notice dialog. Any other status shows the server's message as a toast on the
        // given activity.
        if (response.getStatus() == 60025 || response.getStatus() == 60201) {
            WhistleUtils.showSingleButtonDialogRes(
                    WhistleApplication.instance2.currentActivity,
                    R.string.tips,
                    R.string.tips_this_notice_not_belong_you,
                    R.string.ok,false, null);
        } else if (response.getStatus() == 60200) {
            WhistleUtils.showSingleButtonDialogRes(
                    WhistleApplication.instance2.currentActivity,
                    R.string.tips,
                    R.string.notice_is_deleted,
                    R.string.ok,false, null);
        } else {
            BottomToast.showText(activity, response.getMsg());
        }
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        // The local copy decides the path: if it is absent, not cancelled, or sent by the current
        // user, the server reply opens. The user_info check runs only for a cancelled local copy,
        // because || stops at the first true test.
        NoticeBean msg2 = WhistleApplication.instance2.userInfoStore.findReceivedNotice( this.messageId);

        // A notice not stored here yet is shown from the server's reply.
        if (msg2 == null || !msg2.isCancel() ||
                WhistleApplication.instance2.getCurrentUser().getUser_id().equals( msg2.getUser_info().getUser_id()))
        {
            DataObject response = (DataObject) request.data;
            GetMessageInfoResult result = (GetMessageInfoResult) response.getData();
            List<NoticeBean> reply_list = result.getMsg_info();
            // A null or empty msg_info list ends here with nothing shown.
            if (reply_list != null && reply_list.size() > 0) {
                NoticeBean messageEntry = reply_list.get(0);
                // The original uri is passed as the intent's data, and the notice travels as Gson
                // JSON under the "message" extra.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri, activity, NoticeDetailActivity.class);
                intent.putExtra("message", WhistleUtils.gson.toJson(messageEntry));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    BottomToast.showText(activity, "schema 格式有误，请检查后重试！");
                }
            }
        } else {
            WhistleUtils.showSingleButtonDialogRes(
                    WhistleApplication.instance2.currentActivity,
                    R.string.tips,
                    R.string.notice_is_deleted,
                    R.string.ok,false, null);
        }
    }
}
