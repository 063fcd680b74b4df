/*
 * When the subscription search box opens, marks SubscriptionManageActivity as searching and
 * registers its app listener. SubscriptionSearchCollapseListener later clears both.
 */
package app.appcenter.comment;

import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionSearchExpandListener implements SearchEditText.OnStartSearchListener {
    public final SubscriptionManageActivity activity;

    public SubscriptionSearchExpandListener(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The flag is set before the listener is registered, so it already reads true when
        // registration happens.
        activity.isSearching = true;
        activity.registerAppListener();
    }
}
