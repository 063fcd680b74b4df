/*
 * ApiCallback that handles an ok response by decoding each notice in the result. For each one it
 * builds a read state from the notice's unread and receipt counts, stamps it with the current
 * time, attaches it to the notice and saves the notice through userInfoStore. Responses that are
 * not ok are ignored.
 */
package app.notice.util;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.notice.util.CommonUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.MySendNoticeBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;

public final class NoticeReadStateUpdater extends ApiCallback {
    
    @Override
    public void onResponse(ApiRequest request) {
        // request.data must be a DataObject and its payload a GetMessageInfoResult, or the casts
        // throw.
        DataObject responseObject = (DataObject) request.data;
        if (responseObject.isOk()) {
            GetMessageInfoResult msgInfoResult = (GetMessageInfoResult) responseObject.getData();
            for (NoticeBean notice : msgInfoResult.getMsg_info()) {
                NoticeHelper.decodeNotice(notice);
                // An UnRead list of [count 3, count 5] gives 3. A null or empty list, or a null
                // first entry, gives -1, which stays distinct from a real count of 0.
                int unread = 0;
                if (!CommonUtils.isListNullOrEmpty(notice.getUnRead()) &&
                        notice.getUnRead().get(0) != null) {
                    // Unread count from the first entry
                    unread = ((MySendNoticeBean.UnreadState) notice.getUnRead().get(0)).getCount();
                } else {
                    // No unread info available
                    unread = -1;
                }
                final MsgReadState readState = new MsgReadState();
                readState.setUnread_count(unread);
                readState.setReceipted_count(notice.getReceipted_count());
                readState.setUnreceipt_count(notice.getUnreceipt_count());
                // update_time is the device's clock in milliseconds when this response was
                // processed.
                readState.setUpdate_time(System.currentTimeMillis());
                notice.setReadState(readState);
                // The notice is saved only after decodeNotice and setReadState have both been
                // applied to it.
                WhistleApplication.instance.userInfoStore.updateNotice(notice);
            }
        }
    }
    
}
