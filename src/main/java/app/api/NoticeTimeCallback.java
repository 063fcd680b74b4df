/*
 * Wraps another ResponseCallback for message-info replies. On success it converts each notice's
 * send time to milliseconds and stamps its receive time, then passes the same request on to next.
 */
package app.api;

import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class NoticeTimeCallback extends ResponseCallback {
    public final ResponseCallback next;

    public NoticeTimeCallback(ApiClient apiClient, ResponseCallback next) {
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject<GetMessageInfoResult> call = (DataObject<GetMessageInfoResult>) request.data;
        // Failed replies reach next unchanged; on success, result and its msg_info list must be
        // non-null or this throws.
        if (call.isOk()) {
            GetMessageInfoResult result = call.getData();
            List<NoticeBean> list = result.getMsg_info();
            for (NoticeBean value : list) {
                // send time arrives in seconds
                value.setSend_time(value.getSend_time() * 1000L);
                // Receive time comes from the device clock as each item is processed.
                value.setRecv_time(System.currentTimeMillis());
            }
        }
        // next runs after the conversion, so it always sees times in milliseconds.
        next.onResponse(request);
    }
}
