/*
 * Handles taps on top-level organisation groups in the contacts expandable list. Tapping an
 * expanded group collapses it. Otherwise the adapter's cached sub-organisations and users for that
 * group's organisation id decide the outcome. Empty cached lists toggle an in-row empty notice,
 * non-empty lists expand the group, and a missing entry triggers a load of that branch of the
 * tree. The click is always consumed, so the list's own expand handling never runs.
 */
package app.contact.select;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.notice.util.CommonUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;

import java.util.List;
import java.util.Map;

public class OrgGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final ContactsListFragment owner;

    public OrgGroupClickListener(ContactsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The empty-notice views are looked up inside the tapped group row, so each group has its
        // own notice.
        View emptyPanel = v.findViewById(R.id.empty_panel);
        TextView emptyText = (TextView) v.findViewById(R.id.empty_text);
        View emptyLoading = v.findViewById(R.id.empty_loading);
        if (owner.listView.isGroupExpanded(groupPosition)) {
            emptyPanel.setVisibility(View.GONE);
            owner.listView.collapseGroup(groupPosition);
        } else {
            // groupPosition indexes rootOrgs directly, so the group order shown must match that
            // list.
            String orgId = owner.rootOrgs.get(groupPosition).getOrganization_id();
            Map<String, List<OrgInfoBean>> orgInfoMap = owner.adapter.subOrgMap;
            Map<String, List<OrgUserBean>> orgUserMap = owner.adapter.userMap;
            // A key that is present with a null or empty list counts as already loaded, which is
            // how the empty case below is reached.
            if ((orgInfoMap != null && orgInfoMap.containsKey(orgId))
                    || (orgUserMap != null && orgUserMap.containsKey(orgId))) {
                List<OrgInfoBean> orgList = owner.adapter.subOrgMap.get(orgId);
                List<OrgUserBean> userList = owner.adapter.userMap.get(orgId);
                if (CommonUtils.isListNullOrEmpty(orgList) && CommonUtils.isListNullOrEmpty(userList)) {
                    // Repeated taps on an empty group alternate the notice: the first tap shows
                    // the text with the spinner hidden, and the second hides the panel.
                    if (emptyPanel.getVisibility() == View.VISIBLE) {
                        emptyPanel.setVisibility(View.GONE);
                    } else {
                        emptyPanel.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyLoading.setVisibility(View.GONE);
                    }
                } else {
                    owner.listView.expandGroup(groupPosition, false);
                    owner.loadUserGroups();
                    emptyPanel.setVisibility(View.GONE);
                }
            } else {
                // Nothing is cached for this id yet, so the branch is requested. The group is not
                // expanded at this point.
                owner.loadOrgTree(orgId, groupPosition, v);
            }
        }
        return true;
    }
}
