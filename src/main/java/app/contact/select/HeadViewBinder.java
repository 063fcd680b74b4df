/*
 * Binds the avatar of a grid item on the notice group detail screen. It acts only on the
 * R.id.iv_item_gv_head view and picks a CustomHeadView setter by the runtime type of the value
 * passed as title: an org bean, a user bean, or an Integer drawable resource id. It returns true
 * when it has bound the view, and false for any other view or value.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import app.notice.ui.SubscriptionAdapter;

/**
 * 头像view 绑定工具类
 */
public class HeadViewBinder implements SubscriptionAdapter.ItemViewBinder {

    public final NoticeGroupDetailActivity activity;

    public HeadViewBinder(NoticeGroupDetailActivity activity) {this.activity = activity;}

    @Override
    public boolean bind(View headView, Object title, Object data) {
        // The checks run in order, so a value that is both a BaseOrgBean and an OrgUserBean is
        // bound as an org.
        if (headView.getId() == R.id.iv_item_gv_head && title instanceof BaseOrgBean) {

            ((CustomHeadView) headView).setOrgBean((BaseOrgBean) title);

            return true;
        }
        if (headView.getId() == R.id.iv_item_gv_head && title instanceof OrgUserBean) {
            ((CustomHeadView) headView).setUserBean((UserBean) title);

            return true;
        }
        if (headView.getId() == R.id.iv_item_gv_head && title instanceof Integer) {
            ((CustomHeadView) headView).setImageViewRes((Integer) title);

            return true;
        }

        return false;
    }
}
