/*
 * Binds the subscribe button in subscription rows. A Boolean value sets its selected state, and an
 * Integer value hides it when it equals 2. For those cases it returns true; any other view or
 * value type returns false.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

import app.notice.ui.SubscriptionAdapter;

public class SubscriptionViewBinder implements SubscriptionAdapter.ItemViewBinder {
    public final SubscriptionManageActivity activity;

    public SubscriptionViewBinder(SubscriptionManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object functionType) {
        // Each check needs both the view id and the value type, so the add_subscription view gets
        // one call per value type it is bound to.
        if (view.getId() == R.id.add_subscription && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            return true;
        }
        if (view.getId() == R.id.add_subscription && data instanceof Integer) {
            int selfReceive = (Integer) data;
            // For example, 2 gives GONE, while 0 or 1 gives VISIBLE.
            view.setVisibility(selfReceive == 2 ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }
}
