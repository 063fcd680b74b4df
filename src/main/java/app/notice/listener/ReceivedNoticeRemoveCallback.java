/*
 * Runs after a received notice is removed on the server. The response is not read, so the local
 * copy is dropped in every case. It deletes the notice from the store, removes its row map from
 * the fragment's items, rebuilds the time headers and redraws the list.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.api.ApiRequest;
import app.api.ApiCallback;
import app.notice.util.AnalyticsHelper;

import java.util.Map;

public class ReceivedNoticeRemoveCallback extends ApiCallback{

    public final MyReceivedNoticeFragment fragment;
    public final String noticeId;
    public final Map noticeMap;

    public ReceivedNoticeRemoveCallback(MyReceivedNoticeFragment fragment, String noticeId, Map noticeMap) {
        this.fragment = fragment;
        this.noticeId = noticeId;
        this.noticeMap = noticeMap;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        fragment.app.userInfoStore.deleteNotice(noticeId);
        fragment.items.remove(noticeMap);
        fragment.rebuildTimeHeaders(false);
        fragment.adapter.notifyDataSetChanged();
        // The Boolean under mapKeys[3] must be present; when it is false, the store is told the
        // unread count changed.
        if (!((Boolean) noticeMap.get(fragment.mapKeys[3])).booleanValue()) {
            fragment.app.userInfoStore.notifyUnreadCountChanged(false);
        }
        // An emptied list switches the fragment to loading state 0.
        if (fragment.items.isEmpty()) {
            fragment.setLoadingState(0);
        }
        // 上报统计事件
        AnalyticsHelper.onCountEventWithParams(fragment.activity, "027", AnalyticsHelper.domainParams());
    }
}
