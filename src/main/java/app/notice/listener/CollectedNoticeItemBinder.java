/*
 * Binds values from a collected-notice row to its views by view id, returning true when it has
 * handled a view and false otherwise. The image and file markers show when their Integer count is
 * above zero, and the receipt marker follows a Boolean. The location/time panel and the plus view
 * hide when their Boolean is true. Location and time views hide for null or empty text. The
 * signature panel's top padding depends on a Boolean.
 */
package app.notice.listener;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import app.notice.ui.SubscriptionAdapter.ItemViewBinder;
import app.notice.util.CommonUtils;

public class CollectedNoticeItemBinder implements ItemViewBinder {
    public final MyCollectedNoticeFragment fragment;

    public CollectedNoticeItemBinder(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override public boolean bind(View view, Object data, Object rawData) {
        int viewId = view.getId();
        // A click listener given for the container is acknowledged with true and the view is left
        // untouched.
        if (viewId == R.id.container && data instanceof View.OnClickListener) {
            return true;
        }
        if (viewId == R.id.img_sign && data instanceof Integer) {
            // A count of 0 or below hides the marker with GONE, so it takes no space in the row.
            if ((Integer) data > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }
        if (viewId == R.id.file_sign && data instanceof Integer) {
            if ((Integer) data > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }
        if (viewId == R.id.receipt_sign) {
            view.setVisibility(((Boolean)data) ? View.VISIBLE : View.GONE);
            return true;
        }
        // Location and time only set visibility here and then fall through to return false, unlike
        // the other handled branches.
        if (viewId == R.id.activity_location) {
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.activity_time) {
            if (data == null || TextUtils.isEmpty(data.toString())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

        } else if (viewId == R.id.activity_location_time_panel && data instanceof Boolean) {
            view.setVisibility(((Boolean)data) ? View.GONE : View.VISIBLE);
            return true;

        } else if (viewId == R.id.activity_location_plus && data instanceof Boolean) {
            view.setVisibility(((Boolean)data) ? View.GONE : View.VISIBLE);
            return true;

        } else if (viewId == R.id.signature_panel && data instanceof Boolean) {
            // A true flag gives zero top padding; otherwise 8dp is converted to pixels with the
            // fragment's activity.
            int paddingTop = ((Boolean) data) ? 0 : CommonUtils.dpToPx(fragment.activity, 8.0F);
            view.setPadding(0, paddingTop, 0, 0);
            return true;
        }
        return false;
    }
}
