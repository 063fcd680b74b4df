/*
 * Binds rows of the group member list by view id and data type. A member fills the head view, and
 * a Boolean on the name view adds or removes a teacher flag icon beside the name. A Boolean on the
 * admin flag view sets its visibility. Any other pairing returns false.
 */
package app.chat.group;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.chat.view.UserGroupMemberListActivity;

import app.notice.ui.SubscriptionAdapter;

public class GroupMemberItemBinder implements SubscriptionAdapter.ItemViewBinder {
    private final UserGroupMemberListActivity activity;

    public GroupMemberItemBinder(UserGroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object param) {
        if (view.getId() == R.id.item_list_double_line_civ_head && data instanceof OrgUserBean) {
            ((CustomHeadView) view).setUserBean((UserBean) data);
            return true;
        } else if (view.getId() == R.id.item_list_double_line_tv_name && data instanceof Boolean) {
            TextView textView = (TextView) view;
            if ((Boolean) data) {
                textView.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                com.mikepenz.iconics.IconicsDrawable drawable = new com.mikepenz.iconics.IconicsDrawable(activity, WhistleUtils.getTeacherFlagIcon(activity));
                drawable.colorRes(R.color.app_theme_color);
                drawable.sizeDp(16);
                // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
                // they are set here to its minimum size; without this the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawablePadding(0);
                textView.setCompoundDrawables(null, null, null, null);
            }
            return true;
        } else if (R.id.item_list_double_line_admin_flag == view.getId() && data instanceof Boolean) {
            view.setVisibility((Boolean) data ? View.VISIBLE : View.GONE);
            return true;
        }
        return false;
    }
}
