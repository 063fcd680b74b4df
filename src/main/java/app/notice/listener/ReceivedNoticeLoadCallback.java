/*
 * Receives a list of notice ids and, if it is non-empty, asks ApiClient to delete them in one
 * batch. It passes itself to ReceivedNoticeDeleteCallback2 so the response can reach the fragment.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.List;

import app.api.ApiClient;
import app.notice.util.ResultCallback;
import app.notice.util.CommonUtils;

public class ReceivedNoticeLoadCallback extends ResultCallback {

    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeLoadCallback(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        // Unchecked cast: result must be a List of String ids; null or empty sends nothing.
        List<String> ids = (List<String>) result;
        if (!CommonUtils.isListNullOrEmpty(ids)) {
            ApiClient.getInstance().deleteNoticesBatch(ids, new ReceivedNoticeDeleteCallback2(this));
        }
    }
}
