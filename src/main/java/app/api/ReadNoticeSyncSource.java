/*
 * Reports the given notices to the server as read and emits the reply as one item. If the stored
 * flag key_has_sync_local_read_notice_state is already true, or the list is null or empty, it
 * emits an empty DataObject at once and sends nothing.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ReadNoticeSyncSource implements ObservableOnSubscribe<DataObject<Object>> {
    public final List notices;

    public ReadNoticeSyncSource(List notices) {
        this.notices = notices;
    }

    @Override
    public void subscribe(final ObservableEmitter<DataObject<Object>> emitter) throws Exception {
        // 上报已读回执
        boolean hasSyncLocalReadNoticeList = LocalPrefs.getBoolean("key_has_sync_local_read_notice_state", false);
        if (hasSyncLocalReadNoticeList || CommonUtils.isListNullOrEmpty(notices)) {
            emitter.onNext(new DataObject());
            return;
        }

        // The reply is emitted whatever its status.
        ApiClient.getInstance().markNoticesRead(notices, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject<Object> dataObject = (DataObject<Object>) request.data;
                emitter.onNext(dataObject);
            }
        });
    }
}
