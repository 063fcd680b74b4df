/*
 * Custom binder for search result rows. It turns the Boolean and Integer values in a row map into
 * view state: the add icon's text and selection, the subscribe button's selection and visibility,
 * and the new-app badge.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.notice.ui.SubscriptionAdapter;

public class AppItemViewBinder implements SubscriptionAdapter.ItemViewBinder {

    public final AppSearchFragment fragment;

    public AppItemViewBinder(AppSearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 自定义数据绑定方法
     */
    @Override
    public boolean bind(View view, Object data, Object textRepresentation) {
        // Each branch checks both the view id and the value type, because one view id receives
        // several keys. Any other pair, such as a click listener mapped to the same view, returns
        // false.
        if (view.getId() == R.id.app_add_icon
                && data instanceof Boolean) {
            boolean isAdd = (Boolean) data;
            view.setSelected(isAdd);
            TextView tv = (TextView) view;
            tv.setText(fragment.getString(isAdd ? R.string.core_app_added : R.string.core_app_add));
            return true;
        } else if (view.getId() == R.id.add_subscription
                && data instanceof Boolean) {
            boolean isSubscription = (Boolean) data;
            view.setSelected(isSubscription);

            return true;
        } else if (view.getId() == R.id.add_subscription
                && data instanceof Integer) {
            int isHidden = (Integer) data;
            // Example: an Integer of 2 hides the button, while 0 or 1 leaves it visible.
            view.setVisibility(isHidden == 2 ? View.GONE : View.VISIBLE);

            return true;
        } else if (view.getId() == R.id.app_new_tip_bg
                && data instanceof Boolean) {
            boolean isNew = (Boolean) data;
            view.setVisibility(isNew ? View.VISIBLE : View.GONE);

            return true;
        }
        return false;
    }

}
