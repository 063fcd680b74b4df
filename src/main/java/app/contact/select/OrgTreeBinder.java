/*
 * Binds each view of a row in the notice group member list, choosing by view id and the runtime
 * type of the data. It handles the check box, the head image for a user or an organisation, the
 * phone button and the name's teacher flag. A true return marks the view as handled.
 */
package app.contact.select;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

import app.notice.ui.SubscriptionAdapter;

import java.util.Map;

public class OrgTreeBinder implements SubscriptionAdapter.ItemViewBinder {
    public final NoticeGroupListActivity activity;

    public OrgTreeBinder(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean bind(View view, Object data, Object extra) {
        int i = 0;
        if (view.getId() == R.id.cb_item_org_tree && (data instanceof String)) {
            // The check box is shown only in delete mode: 0 is VISIBLE and 8 is GONE.
            if (!activity.deleteMode) {
                i = 8;
            }
            view.setVisibility(i);
            ((CheckBox) view).setOnCheckedChangeListener(activity.new MemberCheckListener((Map) extra));
            return true;
        } else if (view.getId() == R.id.iv_item_org_tree_head && (data instanceof OrgUserBean)) {
            ((CustomHeadView) view).setUserBean((UserBean) data);
            return true;
        } else if (view.getId() == R.id.iv_item_org_tree_head && (data instanceof BaseOrgBean)) {
            ((CustomHeadView) view).setOrgBean((BaseOrgBean) data);
            return true;
        } else if (view.getId() == R.id.iv_item_org_tree_phone && (data instanceof OrgUserBean)) {
            UserBean userBean = (OrgUserBean) data;
            // The phone button is enabled when the mobile or the landline number is non-empty.
            // With both null or empty it is disabled.
            view.setEnabled(!TextUtils.isEmpty(userBean.getCelphone()) || !TextUtils.isEmpty(userBean.getLandline()));
            return true;
        } else if (view.getId() != R.id.tv_item_org_tree_name || !(data instanceof Boolean)) {
            return false;
        } else {
            TextView tv = (TextView) view;
            if (((Boolean) data).booleanValue()) {
                tv.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.padding_flag_teacher));
                com.mikepenz.iconics.IconicsDrawable font = new com.mikepenz.iconics.IconicsDrawable(activity, WhistleUtils.getTeacherFlagIcon(activity));
                font.sizeDp(16);
                font.colorRes(R.color.app_theme_color);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to the icon's minimum size.
                font.setBounds(0, 0, font.getMinimumWidth(), font.getMinimumHeight());
                tv.setCompoundDrawables(null, null, font, null);
            } else {
                // Both are reset so that a view bound earlier with true shows no flag.
                tv.setCompoundDrawablePadding(0);
                tv.setCompoundDrawables(null, null, null, null);
            }
            return true;
        }
    }
}
