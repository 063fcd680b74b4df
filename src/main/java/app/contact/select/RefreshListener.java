/*
 * Retry handler for the notice group list's loading view. A retry tap reloads the members only
 * when the network check passes, and a tap on the empty state is ignored.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class RefreshListener implements WhistleLoadingView.ManageListener {
    public final NoticeGroupListActivity activity;

    public RefreshListener(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmptyClick(View v) {
    }

    @Override
    public void onRetryClick(View v) {
        if (WhistleUtils.checkNetworkAndToast(activity, true)) {
            activity.loadMembers();
        }
    }
}
