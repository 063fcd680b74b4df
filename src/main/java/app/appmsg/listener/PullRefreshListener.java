/*
 * Runs after the account fetch that a pull-to-refresh starts. It stops the spinner and reloads the
 * first 45 notices, and NoticeLoadCallback replaces the list with them. The fetched InstanceHolder
 * itself is not read.
 */
package app.appmsg.listener;

import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.album.picker.InstanceHolder;
import app.notice.util.ResultCallback;

public class PullRefreshListener extends ResultCallback<InstanceHolder> {
    public final AppMessageListActivity activity;

    public PullRefreshListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(InstanceHolder instanceHolder) {

        activity.listView.setPullRefreshing(false);
        // Offset 0 and count 45 request the first page again.
        activity.application.userInfoStore.loadNoticeList(activity.appId, 0, 45, new NoticeLoadCallback(activity));
    }
}
