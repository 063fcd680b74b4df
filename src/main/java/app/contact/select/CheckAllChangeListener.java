/*
 * Applies the header "check all" box of one selection level to the beans it lists, then resets the
 * level's selection counters and broadcasts the selected-user update action. When the level's
 * parent itself can be checked, only the parent's selection is set. Otherwise each org, user,
 * adhoc and label bean of the current tree is set one by one. The counters are left in the state
 * that SelectUserFragment2 reads: check-all is on exactly when the counters add up to the row
 * count.
 */
package app.contact.select;

import android.view.View;
import android.widget.CheckBox;

import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import app.util2.LocalBroadcastUtils;
import app.notice.util.AppLogger;

public class CheckAllChangeListener implements View.OnClickListener {
    public final SelectUserFragment2 fragment;

    public CheckAllChangeListener(SelectUserFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A CheckBox has already toggled itself by the time its click listener runs, so this is
        // the state the user just chose.
        boolean isChecked = ((CheckBox) view).isChecked();
        // Only the parent's own flag is set here; the children are not touched.
        if ((fragment.selectParent != null) && (fragment.selectParent.isCanChecked())) {
            fragment.selectParent.setSelected(isChecked);
            AppLogger.debug(SelectUserFragment2.class.getSimpleName(), "check all selectParent : --- " + fragment.selectParent.getName() + " --- hashcode :  --- " + fragment.selectParent.hashCode());
        } else if ((fragment.currentOrgTree != null) && ((fragment.currentOrgTree.getOrg().size() > 0) || (fragment.currentOrgTree.getUser().size() > 0) || (fragment.currentOrgTree.getAdhoc().size() > 0) || (fragment.currentOrgTree.getLabel().size() > 0))) {
            for (OrgInfoBean localOrgInfoBean : fragment.currentOrgTree.getOrg()) {
                // Only beans whose selection in the selection manager differs from the target are
                // set, so beans already in the wanted state are left alone.
                if (fragment.selectionManager.isSelected(localOrgInfoBean) != isChecked) {
                    localOrgInfoBean.setSelected(isChecked);
                }
            }
            for (OrgUserBean localOrgUserBean : fragment.currentOrgTree.getUser()) {
                if (fragment.selectionManager.isSelected(localOrgUserBean) != isChecked) {
                    localOrgUserBean.setSelected(isChecked);
                }
            }
            for (AuthAdhocBean localAuthAdhocBean : fragment.currentOrgTree.getAdhoc()) {
                if (fragment.selectionManager.isSelected(localAuthAdhocBean) != isChecked) {
                    localAuthAdhocBean.setSelected(isChecked);
                }
            }
            for (AuthLabelBean authLabelBean : fragment.currentOrgTree.getLabel()) {
                if (fragment.selectionManager.isSelected(authLabelBean) != isChecked) {
                    authLabelBean.setSelected(isChecked);
                }
            }
        }
        // Redraws the rows, so each checkbox icon is bound again from its bean's new state.
        fragment.adapter.notifyDataSetChanged();
        // Uses the orgs, adhocs, labels and users lists filled by refreshItems. For example, 3
        // orgs, 2 adhocs, no labels and 10 users when checked give group 5 and user 10, matching
        // 15 rows. When unchecked, both counters are 0.
        fragment.selectedGroupCount = 0;
        if (isChecked) {
            fragment.selectedGroupCount = (fragment.orgs.size() + fragment.adhocs.size() + fragment.labels.size());
        }
        fragment.selectedUserCount = 0;
        if (isChecked) {
            fragment.selectedUserCount = (fragment.users.size());
        }
        // Sent after the counters are updated, so listeners read the new counts.
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user");
    }
}
