/*
 * Custom binder for search result rows that sets add buttons, subscription buttons, new-item tips
 * and ratings from typed data. Each case is chosen by both the view id and the data's runtime
 * type. Returning true means the view was handled here, and false leaves it to the adapter's
 * default binding.
 */
package app.appcenter.comment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

import app.notice.ui.SubscriptionAdapter;

public class SearchAppViewBinder implements SubscriptionAdapter.ItemViewBinder {

    public final SearchAppActivity activity;

    public SearchAppViewBinder(SearchAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object parent) {
        if (view.getId() == R.id.app_add_icon && data instanceof Boolean) {
            boolean add = (Boolean) data;
            view.setSelected(add);
            TextView textView = (TextView) view;
            // true shows the button selected with the added label, and false shows the add label.
            textView.setText(add ? activity.getString(R.string.core_app_added) : activity.getString(R.string.core_app_add));
            return true;
        } else if (view.getId() == R.id.add_subscription && data instanceof Boolean) {
            view.setSelected((Boolean) data);
            return true;
        } else if (view.getId() == R.id.add_subscription && data instanceof Integer) {
            boolean gone = (Integer) data == 2;
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
            return true;
        } else if (view.getId() == R.id.app_new_tip_bg && data instanceof Boolean) {
            // Both new-tip views are shown only for true and are otherwise GONE.
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            return true;
        } else if (view.getId() == R.id.sub_app_new_tip_bg && data instanceof Boolean) {
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            return true;
        } else if (view.getId() == R.id.service_rating && data instanceof Float) {
            RatingBar ratingBar = (RatingBar) view;
            Float score = (Float) data;
            ratingBar.setRating(score);
            return true;
        }
        return false;
    }
}
