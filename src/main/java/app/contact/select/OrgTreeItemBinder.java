/*
 * Binds the views of organisation search result rows. Head images show either a user's or an
 * organisation's avatar. The check icon reflects whether the owner's selection helper holds that
 * organisation or user. The name view gets a teacher flag icon on its right when the bound item is
 * true. Each branch keys on both the view id and the runtime type of the item. True marks the view
 * as handled, and false means this binder left it alone.
 */
package app.contact.select;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.notice.ui.SubscriptionAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;

public class OrgTreeItemBinder implements SubscriptionAdapter.ItemViewBinder {
        public final OrgSearchFragment owner;

        public OrgTreeItemBinder(OrgSearchFragment owner) {
                this.owner = owner;
        }

        @Override
        public boolean bind(View itemView, Object item, Object data) {
            // OrgUserBean is tested before OrgInfoBean, and the cast to UserBean requires each
            // OrgUserBean to be a UserBean.
            if (itemView.getId() == R.id.iv_item_head && item instanceof OrgUserBean) {
                CustomHeadView imageView = (CustomHeadView) itemView;
                imageView.setUserBean((UserBean) item);
                return true;
            } else if (itemView.getId() == R.id.iv_item_head && item instanceof OrgInfoBean) {
                CustomHeadView imageView = (CustomHeadView) itemView;
                imageView.setOrgBean((OrgInfoBean) item);
                return true;
            } else if (itemView.getId() == R.id.cb_item && item instanceof OrgInfoBean) {
                // The check icon is made visible on every bind for both organisation and user
                // rows.
                itemView.setVisibility(View.VISIBLE);
                // Selection is read from the helper on each bind, so the icon follows selection
                // changes whenever the list redraws.
                int resId = owner.selectionHelper.isSelected((OrgInfoBean) item) ?
                        CheckBtnResID.CHECKED.getResId() : CheckBtnResID.UNCHECKED.getResId();
                ((ImageView) itemView).setImageResource(resId);
                return true;
            } else if (itemView.getId() == R.id.cb_item && item instanceof OrgUserBean) {
                itemView.setVisibility(View.VISIBLE);
                int resId = owner.selectionHelper.isSelected((OrgUserBean) item) ?
                        CheckBtnResID.CHECKED.getResId() : CheckBtnResID.UNCHECKED.getResId();
                ((ImageView) itemView).setImageResource(resId);
                return true;
            } else if (itemView.getId() == R.id.tv_item_name && item instanceof Boolean) {
                final TextView nameView = (TextView) itemView;
                final boolean isTeacher = (Boolean) item;
                if (isTeacher) {
                    nameView.setCompoundDrawablePadding((int) owner.activity.getResources()
                            .getDimension(R.dimen.padding_flag_teacher));
                    com.mikepenz.iconics.IconicsDrawable drawable = new com.mikepenz.iconics.IconicsDrawable(owner.activity,
                            WhistleUtils.getTeacherFlagIcon(owner.activity));
                    drawable.colorRes(R.color.app_theme_color);
                    drawable.sizeDp(16);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size, which follows its 16dp sizing.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    // Padding and drawable are both cleared so that a reused view does not keep
                    // the flag from an earlier teacher row.
                    nameView.setCompoundDrawablePadding(0);
                    nameView.setCompoundDrawables(null, null, null, null);
                }
                return true;
            }
            return false;
        }
    }
