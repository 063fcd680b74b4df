/*
 * Handles the server's answer to uploading the locally collected notices for the collected-notices
 * fragment.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.database.LocalPrefs;
import app.widget.BottomToast;

public class MyCollectedNoticeSyncCallback extends ResponseCallback {
    public final MyCollectedNoticeFragment fragment;

    public MyCollectedNoticeSyncCallback(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject dataObject = (DataObject) request.data;
        if (dataObject.isOk()) {
            // The flag is saved before fetchFromServer runs, so the local list counts as synced
            // even if that later fetch fails.
            LocalPrefs.putBoolean("key_has_sync_local_collect_notice_list", true);
            fragment.fetchFromServer();
        } else {
            // On failure the flag stays unset and no fetch is made.
            BottomToast.showText(fragment.activity, "同步收藏通知失败");
        }
    }
}
