/*
 * Binds the @-member picker rows: user heads, a teacher flag beside the name, and the visibility
 * of the admin flag and the divider. Each branch checks both the view id and the data type. It
 * returns true only when it has applied the value, and false for any other view or data type.
 */
package app.chat.group;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

import app.notice.ui.SubscriptionAdapter;

public class PickAtUserViewBinder implements SubscriptionAdapter.ItemViewBinder {
    public final PickAtUserActivity activity;

    public PickAtUserViewBinder(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object additional) {
        if (view.getId() == R.id.item_user_head) {
            if (data instanceof UserBean) {
                CustomHeadView headView = (CustomHeadView) view;
                UserBean userdata = (UserBean) data;
                headView.setUserBean(userdata);
                return true;
            }
        } else if (view.getId() == R.id.item_user_name) {
            if (data instanceof Boolean) {
                TextView nameView = (TextView) view;
                boolean isTeacher = (Boolean) data;
                // A teacher gets a 16 dp icon in the theme color to the right of the name, spaced
                // by the padding_flag_teacher dimension.
                if (isTeacher) {
                    nameView.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                    com.mikepenz.iconics.IconicsDrawable flag = new com.mikepenz.iconics.IconicsDrawable(activity, WhistleUtils.getTeacherFlagIcon(activity));
                    flag.colorRes(R.color.app_theme_color);
                    flag.sizeDp(16);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // bounds are first set from its minimum size.
                    flag.setBounds(0, 0, flag.getMinimumWidth(), flag.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, flag, null);
                } else {
                    // For non-teachers the padding and drawables are reset, so a reused row does
                    // not keep a flag from an earlier bind.
                    nameView.setCompoundDrawablePadding(0);
                    nameView.setCompoundDrawables(null, null, null, null);
                }
                return true;
            }
        } else if (R.id.admin_flag == view.getId()) {
            if (data instanceof Boolean) {
                boolean isAdmin = (Boolean) data;
                view.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                return true;
            }
        } else if (R.id.divider == view.getId()) {
            if (data instanceof Boolean) {
                boolean show = (Boolean) data;
                view.setVisibility(show ? View.VISIBLE : View.GONE);
                return true;
            }
        }
        return false;
    }
}
