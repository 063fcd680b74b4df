/*
 * Keeps an org-user row's checkbox and a RecentContactsView selection in step. The OrgUserBean
 * comes from the button's tag and is swapped for the instance the selection manager already holds,
 * if there is one. Its selected flag is then updated and the bean is passed to the item-check
 * listener, if set.
 */
package app.notice.ui;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.widget.RecentContactsView;

public class OrgUserCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener{
    public final RecentContactsView recentContactsView;

    public OrgUserCheckListener(RecentContactsView recentContactsView) {
        this.recentContactsView = recentContactsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        OrgUserBean orgUserBean = (OrgUserBean) compoundButton.getTag();
        if (recentContactsView.selectionManager.isSelected(orgUserBean)) {
            orgUserBean = (OrgUserBean) recentContactsView.selectionManager.getSelectedBean(orgUserBean);
            compoundButton.setTag(orgUserBean);
        }
        boolean flag2 = recentContactsView.selectionManager.isSelected(orgUserBean);
        // setSelected runs only when the manager's answer differs from the new checked state; the
        // item-check listener is notified in every case, even when nothing changed.
        if (flag2 != flag) {
            orgUserBean.setSelected(flag);
        }
        RecentContactsView.OnItemCheckChangedListener listener = recentContactsView.onItemCheckChangedListener;
        if (listener != null) {
            listener.onItemCheckChanged(orgUserBean);
        }
    }
}
