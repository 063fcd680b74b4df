/*
 * Binds data to the views of each row in the at-mention picker's pinned-section list. The branch
 * is chosen by the view's id and the runtime type of the data. A true return marks the view as
 * handled, and false means this binder did not bind it.
 */
package app.chat.group;

import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

import app.notice.ui.PinnedSectionAdapter;

public class AtUserViewBinder implements PinnedSectionAdapter.ViewBinder {
    public final PickAtUserActivity activity;

    public AtUserViewBinder(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object extra) {
        // This is the visibility for the admin flag and divider branches: it stays 0 (VISIBLE), or
        // becomes 8 (GONE) when the Boolean is false.
        int i = 0;
        if (view.getId() == R.id.item_user_head && (data instanceof UserBean)) {
            ((CustomHeadView) view).setUserBean((UserBean) data);
            return true;
        } else if (view.getId() == R.id.item_user_name && (data instanceof Boolean)) {
            TextView tv = (TextView) view;
            if (((Boolean) data).booleanValue()) {
                tv.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                com.mikepenz.iconics.IconicsDrawable font = new com.mikepenz.iconics.IconicsDrawable(activity, WhistleUtils.getTeacherFlagIcon(activity));
                font.colorRes(R.color.app_theme_color);
                font.sizeDp(16);
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the
                // drawable's current bounds, so they are set here to the icon's minimum size.
                font.setBounds(0, 0, font.getMinimumWidth(), font.getMinimumHeight());
                tv.setCompoundDrawables(null, null, font, null);
            } else {
                // Padding and icon are both cleared so that a view bound earlier with true loses
                // the flag.
                tv.setCompoundDrawablePadding(0);
                tv.setCompoundDrawables(null, null, null, null);
            }
            return true;
        } else if (R.id.admin_flag == view.getId() && (data instanceof Boolean)) {
            if (!((Boolean) data).booleanValue()) {
                i = 8;
            }
            view.setVisibility(i);
            return true;
        } else if (R.id.divider != view.getId() || !(data instanceof Boolean)) {
            return false;
        } else {
            if (!((Boolean) data).booleanValue()) {
                i = 8;
            }
            view.setVisibility(i);
            return true;
        }
    }
}
