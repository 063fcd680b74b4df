/*
 * Result callback that receives a list of notice msg ids. When the list is neither null nor empty,
 * it sends them in one batch delete request whose response goes to ReceivedNoticeRefreshCallback2
 * wrapping this callback.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiClient;
import app.notice.util.ResultCallback;
import app.notice.util.CommonUtils;

import java.util.List;

public class ReceivedNoticeCallback extends ResultCallback {
    public final MyReceivedNoticeFragment fragment;
    public final String msgId;

    public ReceivedNoticeCallback(final MyReceivedNoticeFragment fragment, final String msgId) {
        this.fragment = fragment;
        this.msgId = msgId;
    }

    @Override public void onResult(Object result) {
        List<String> msgIds = (List<String>) result;
        if (!CommonUtils.isListNullOrEmpty(msgIds)) {
            ApiClient.getInstance().deleteNoticesBatch(msgIds, new ReceivedNoticeRefreshCallback2(this));
        }
    }
}
