/*
 * Custom view binder for the selected-user list adapter. For each view and data value, bind checks
 * the view id and the data's runtime type. If it recognises the pair, it fills the view and
 * returns true; otherwise it returns false and leaves the pair unhandled. A Boolean means
 * different things by view: on the check image it is the checked state, and on the name text it
 * marks a teacher.
 */
package app.notice.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.notice.ui.SubscriptionAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

public class SelectedUserItemBinder implements SubscriptionAdapter.ItemViewBinder {
    public final SelectedUserActivity activity;

    public SelectedUserItemBinder(SelectedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object obj) {
        if (view.getId() == R.id.cb_item && data instanceof Boolean) {
            CheckBtnResID checkBtnResID = ((Boolean) data) ? CheckBtnResID.CHECKED
                : CheckBtnResID.UNCHECKED;
            ImageView imgCheckState = (ImageView) view;
            imgCheckState.setImageResource(checkBtnResID.getResId());
            return true;
        }
        // Head column: a single user gets the user's avatar. The next two branches handle
        // group-like entries.
        if (view.getId() == R.id.iv_item_head && data instanceof OrgUserBean) {
            CustomHeadView itemHeadView = (CustomHeadView) view;
            itemHeadView.setUserBean((UserBean) data);
            return true;
        }
        // Organisations, ad hoc groups and labels are all cast to BaseBean, so this one branch
        // draws a group head from the entry's name.
        if (view.getId() == R.id.iv_item_head && (data instanceof OrgInfoBean || data instanceof AuthAdhocBean || data instanceof AuthLabelBean)) {
            CustomHeadView itemHeadView = (CustomHeadView) view;
            itemHeadView.setGroupHead(((BaseBean) data).getName());
            return true;
        }

        if (view.getId() == R.id.iv_item_head && data instanceof CustomOrgListBean.GroupInfo) {
            CustomHeadView itemHeadView = (CustomHeadView) view;
            itemHeadView.setCustomGroup((CustomOrgListBean.GroupInfo) data);
            return true;
        }
        if (view.getId() == R.id.tv_item_name && data instanceof Boolean) {
            TextView itemText = (TextView) view;
            if (((Boolean) data)) {
                // Teacher flag: the padding comes from the padding_flag_teacher dimension. The
                // icon is tinted with the theme colour and sized to 16dp.
                itemText.setCompoundDrawablePadding((int) activity.application.getResources().getDimension(R.dimen.padding_flag_teacher));
                com.mikepenz.iconics.IconicsDrawable teacherDrawable = new com.mikepenz.iconics.IconicsDrawable(activity.application, WhistleUtils.getTeacherFlagIcon(activity.application));
                teacherDrawable.colorRes(R.color.app_theme_color);
                teacherDrawable.sizeDp(16);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the icon's minimum size first. The icon is placed to the right of the
                // text.
                teacherDrawable.setBounds(0, 0, teacherDrawable.getMinimumWidth(), teacherDrawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, teacherDrawable, null);
            } else {
                // A false value clears the padding and the icon, so a view that previously showed
                // a teacher row keeps no leftover flag.
                itemText.setCompoundDrawablePadding(0);
                itemText.setCompoundDrawables(null, null, null, null);
            }
            return true;
        }
        // Returning false tells the caller that this binder did not handle the view and data pair.
        return false;
    }
}
