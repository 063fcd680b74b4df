/*
 * Deletes a notice from the message list's swipe menu. A server delete is requested first. Only on
 * an OK response is the notice's notification cancelled if it is unread, its row removed and the
 * local copy deleted.
 */
package app.appmsg.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.notice.ui.swipemenu.SwipeMenuItem;

public class SwipeDeleteListener implements SwipeMenuListView.OnMenuItemClickListener {
    public final AppMessageListActivity activity;

    public SwipeDeleteListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final int position, boolean z, SwipeMenu swipeMenu, SwipeMenuItem swipeMenuItem) {
        // The bean is captured at click time, because the response arrives later and the position
        // may no longer point to it.
        final NoticeBean notice = this.activity.notices.get(position);
        ApiClient.getInstance().deleteNotice(notice.getMsg_id(), 1, new ApiCallback() {
            @Override
            public void onResponse(ApiRequest apiRequest) {
                // On a failed response nothing is removed, so the row, notification and stored
                // copy all stay.
                if (((DataObject) apiRequest.data).isOk()) {
                    if (!notice.isRead()) {
                        // An unread notice may still have a status bar notification. Its msg_id is
                        // parsed as the notification id, so it must be a decimal integer here or
                        // parseInt throws.
                        SwipeDeleteListener.this.activity.application.statusBarManager.cancelNotification(Integer.parseInt(notice.getMsg_id()), 2);
                    }
                    // The row is looked up again by the captured bean, since rows may have moved or
                    // been reloaded while the request was in flight.
                    int index = SwipeDeleteListener.this.activity.notices.indexOf(notice);
                    if (index >= 0) {
                        SwipeDeleteListener.this.activity.listView.removeItem(index);
                    }
                    // The stored copy is removed by message id and app id after the view has been
                    // updated.
                    activity.application.userInfoStore.deleteAppMessage(notice.getMsg_id(), notice.getApp_id());
                }
            }
        });
        return false;
    }
}
