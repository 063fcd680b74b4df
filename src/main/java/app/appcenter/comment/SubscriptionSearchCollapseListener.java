/*
 * When the subscription search box closes, clears isSearching and unregisters the activity's app
 * listener. It reverses SubscriptionSearchExpandListener, so registering and unregistering pair
 * with search start and exit.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionSearchCollapseListener implements SearchEditText.OnExitSearchListener {
    public final SubscriptionManageActivity activity;

    public SubscriptionSearchCollapseListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.isSearching = false;
        activity.unregisterAppListener();
    }
}
