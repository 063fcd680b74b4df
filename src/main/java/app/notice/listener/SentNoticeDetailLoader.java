/*
 * Loads a sent notice's details for the detail screen. On a successful response it takes the first
 * NoticeBean from msg_info and URL-decodes its content and title in place. It then binds the
 * notice to the activity and saves it to the local store. A null or empty msg_info leaves the
 * activity's notice and views unchanged.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import java.net.URLDecoder;
import java.util.List;

public class SentNoticeDetailLoader extends ResponseErrorHandler {

    public final SendedNoticeDetailActivity activity;

    public SentNoticeDetailLoader(SendedNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        DataObject dataObject = (DataObject) request.data;
        GetMessageInfoResult getMessageInfoResult = (GetMessageInfoResult) dataObject.getData();
        List<NoticeBean> msg_info = getMessageInfoResult.getMsg_info();
        if (msg_info != null && msg_info.size() > 0) {
            this.activity.notice = msg_info.get(0);
            // Decoding must finish before bindData and the local save, so neither one sees encoded
            // text.
            // Content that fails URL decoding is kept as it arrived.
            try {
                String msg_content = URLDecoder.decode(this.activity.notice.getMsg_content());
                this.activity.notice.setMsg_content(msg_content);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // The title is decoded without a guard, so a malformed title throws out of this method
            // before bindData and the save run.
            String title = URLDecoder.decode(this.activity.notice.getTitle());
            this.activity.notice.setTitle(title);
            this.activity.bindData();
            this.activity.application.userInfoStore.updateNoticeContent(this.activity.notice);
        }
    }
}
