/*
 * Retry handler for the announcement list's loading view. A retry tap reloads the list only when
 * the network check passes, and a tap on the empty state does nothing.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.GroupAnnounceListActivity;

public class GroupAnnounceLoadingListener implements WhistleLoadingView.ManageListener {
    public final GroupAnnounceListActivity activity;

    public GroupAnnounceLoadingListener(GroupAnnounceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmptyClick(View v) {
    }

    @Override
    public void onRetryClick(View v) {
        if (WhistleUtils.checkNetworkAndToast(activity, true)) {
            activity.loadAnnounceList();
        }
    }
}
