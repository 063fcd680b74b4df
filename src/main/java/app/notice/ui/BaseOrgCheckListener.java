/*
 * Syncs a checkbox with a RecentContactsView selection. It reads the BaseOrgBean from the button's
 * tag, updates the bean's selected flag, then reports the bean to the view's item-check listener
 * when one is set.
 */
package app.notice.ui;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class BaseOrgCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final RecentContactsView recentContactsView;

    public BaseOrgCheckListener(RecentContactsView recentContactsView) {
        this.recentContactsView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        BaseOrgBean orgBean = (BaseOrgBean) compoundButton.getTag();
        // When the selection manager already holds a matching bean, that stored instance replaces
        // the tag, so later changes and the callback act on the selected copy.
        if (recentContactsView.selectionManager.isSelected(orgBean)) {
            orgBean = (BaseOrgBean) recentContactsView.selectionManager.getSelectedBean(orgBean);
            compoundButton.setTag(orgBean);
        }
        boolean flag2 = recentContactsView.selectionManager.isSelected(orgBean);
        if (flag2 != flag) {
            orgBean.setSelected(flag);
        }
        RecentContactsView.OnItemCheckChangedListener listener = recentContactsView.onItemCheckChangedListener;
        if (listener != null) {
            listener.onItemCheckChanged(orgBean);
        }
    }
}
