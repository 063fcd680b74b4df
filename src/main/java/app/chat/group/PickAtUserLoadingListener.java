/*
 * Lets the loading view of the @-member picker reload the member list when retry is tapped;
 * tapping the empty state does nothing.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class PickAtUserLoadingListener implements WhistleLoadingView.ManageListener {
    public final PickAtUserActivity activity;

    public PickAtUserLoadingListener(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View view) {
        activity.loadMembers();
    }

    @Override
    public void onEmptyClick(View view) {

    }
}
