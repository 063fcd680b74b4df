/*
 * Binds the cells of the group detail grid by view id and the type of the cell data. A member
 * fills the head view, an Integer drawable id sets the head image for the "see more" cell, and a
 * Boolean shows or hides the admin flag. It returns true when it bound the view and false for any
 * other pairing.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;

import app.notice.ui.SubscriptionAdapter;

public class GroupDetailItemBinder implements SubscriptionAdapter.ItemViewBinder {
    private final UserGroupDetailActivity activity;

    public GroupDetailItemBinder(UserGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object param) {
        if (view.getId() == R.id.iv_item_gv_head && data instanceof OrgUserBean) {
            ((CustomHeadView) view).setUserBean((UserBean) data);
            return true;
        } else if (view.getId() == R.id.iv_item_gv_head && data instanceof Integer) {
            ((CustomHeadView) view).setImageViewRes((Integer) data);
            return true;
        } else if (view.getId() == R.id.admin_flag && data instanceof Boolean) {
            view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
            return true;
        }
        return false;
    }
}
