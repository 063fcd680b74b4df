/*
 * Binds the head image of rows in the custom organisation list. A group item draws that group's
 * avatar, and an Integer item is shown as an image resource. Returning true marks the view as
 * handled by this binder, and false means it was left alone.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;

import app.notice.ui.SubscriptionAdapter;

public class CustomOrgItemBinder implements SubscriptionAdapter.ItemViewBinder {
    public final CustomOrgListActivity activity;

    public CustomOrgItemBinder(CustomOrgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View itemView, Object item, Object data) {
        // Checks go by view id first and then by item type. Any other pairing, such as a head view
        // with a String item, falls through to false.
        if (itemView.getId() == R.id.iv_item_head && item instanceof CustomOrgListBean.GroupInfo) {
            ((CustomHeadView) itemView).setCustomGroup((CustomOrgListBean.GroupInfo) item);
            return true;
        } else if (itemView.getId() == R.id.iv_item_head && item instanceof Integer) {
            ((CustomHeadView) itemView).setImageViewRes((Integer) item);
            return true;
        } else if (itemView.getId() == R.id.ll_item && item instanceof String) {
            return true;
        }
        return false;
    }
}
