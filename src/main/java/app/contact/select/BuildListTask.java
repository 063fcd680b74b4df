/*
 * Builds the row maps for SelectUserFragment's list off the main thread, then swaps them into the
 * fragment's adapter data. Each row is a map whose keys come from the fragment's key arrays, plus
 * an itemType number. Types 0 to 3 line up with the tips, item, divider and recent-contacts
 * layouts in SelectUserFragment.layoutIds. doInBackground reads fragment state set by the request
 * callbacks and fills its own items list, and onPostExecute copies that list into fragment.items
 * on the main thread.
 */
package app.contact.select;

import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import android.os.AsyncTask;

import app.util2.GlobalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择列表项的构建任务
 */
public class BuildListTask extends AsyncTask<Void, Void, Void> {

    /**
     * All data read below comes from here, and its lists must already be filled by the callbacks
     * before execution.
     */
    public final SelectUserFragment fragment;
    /** the rows built in the background; the shown list takes them on the main thread */
    public final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public BuildListTask(SelectUserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on a background thread and adds rows into items. Row order is tips,
     * recent contacts, custom groups, authority header, default orgs, authorities.
     */
    @Override
    public Void doInBackground(Void... params) {

        // 提示项
        if(fragment.isSelectUserMode && GlobalPrefs.getBoolean2("sp_key_show_tips_select_user_auth", true)
                || !fragment.isSelectUserMode && GlobalPrefs.getBoolean2("sp_key_show_tips_create_group_auth", true)) {
            // The tip row is shown while the current mode's preference flag is still true;
            // isSelectUserMode picks which flag and, below, which text.
            Map<String, Object> tip = new HashMap<String, Object>();

            int stringId;
            if(fragment.isSelectUserMode) {
                stringId = R.string.notice_auth_tips;
            } else {
                stringId = R.string.notice_group_auth_tips;
            }

            tip.put(fragment.tipKeys[0], fragment.activity.getResources().getString(stringId));
            // The dismiss listener is given this same row map along with the fragment.
            tip.put(fragment.tipKeys[1], new AuthTipDismissListener(fragment, tip));
            tip.put("itemType", 0);
            items.add(tip);
        }

        // 历史联系人
        if(fragment.showRecent) {
            final List<BaseBean> recentBeans = fragment.app.sendListHelper.loadLastSendList();
            // A null or empty recent list adds neither the divider nor the contacts row.
            boolean showRecent = recentBeans != null && !recentBeans.isEmpty();
            if(showRecent) {
                {
                    Map<String, Object> recentDiv = new HashMap<String, Object>();
                    recentDiv.put(SelectUserFragment.dividerKeys[0], fragment.getString(R.string.core_recent_receiver));
                    recentDiv.put("itemType", 2);
                    items.add(recentDiv);
                }

                {
                    Map<String, Object> recentContacts = new HashMap<String, Object>();
                    // The recent row carries only the check listener; ListItemViewBinder attaches
                    // it to the RecentContactsView and keeps that view on the fragment.
                    recentContacts.put(SelectUserFragment.recentKeys[0], fragment.recentCheckListener);
                    recentContacts.put("itemType", 3);
                    items.add(recentContacts);
                }
            }
        }

        if (fragment.groupInfos != null && fragment.groupInfos.size() > 0) {

            // Reverses fragment.groupInfos in place, not a copy, so the stored order is flipped on
            // every run of this task over the same list.
            Collections.reverse(fragment.groupInfos);

            List<Map<String, Object>> groupItems = new ArrayList<Map<String, Object>>();
            for (CustomOrgListBean.GroupInfo groupInfo : fragment.groupInfos) {
                // Groups with nothing in them are dropped; for example, org, user, adhoc and label
                // counts of 0, 0, 0 and 0 sum to 0.
                if (groupInfo.getOrg_count() + groupInfo.getUser_count() + groupInfo.getAdhoc_count() + groupInfo.getLabel_count() == 0)
                    continue;

                CustomOrgListBean.GroupInfo group = groupInfo;
                // When the group is already in the locally checked map, that local object is
                // reused so its selection state stays, and only its name is refreshed from the
                // server copy.
                if (fragment.customGroupMap.containsKey(groupInfo.getGroup_id())) {
                    CustomOrgListBean.GroupInfo localGroup = fragment.customGroupMap.get(groupInfo.getGroup_id());
                    localGroup.setGroup_name(groupInfo.getRawGroup_name());
                    group = localGroup;
                }
                group.setSelectParent(OrgInfoBean.getTreeOrg());

                Map<String, Object> item = new HashMap<String, Object>();
                item.put(SelectUserFragment.itemKeys[0], group.getGroup_name());
                item.put(SelectUserFragment.itemKeys[1], group);
                // Group rows show the arrow and the check box. isSelected holds the group so the
                // binder can draw checked, partial or unchecked, and the flag text is hidden.
                item.put(SelectUserFragment.itemKeys[2], true);
                item.put(SelectUserFragment.itemKeys[3], fragment.new GroupClickListener(group));
                item.put(SelectUserFragment.itemKeys[4], true);
                item.put(SelectUserFragment.itemKeys[5], group);
                item.put(SelectUserFragment.itemKeys[6], fragment.new GroupCheckListener(group));
                item.put(SelectUserFragment.itemKeys[7], false);
                item.put(SelectUserFragment.itemKeys[8], "");
                item.put("itemType", 1);
                groupItems.add(item);
            }

            // The custom-group divider appears only if at least one group survived the empty-count
            // filter.
            if(!groupItems.isEmpty()) {
                {
                    Map<String, Object> groupDiv = new HashMap<String, Object>();
                    groupDiv.put(SelectUserFragment.dividerKeys[0], fragment.selectUserActivity.getResources().getString(R.string.custom_org));
                    groupDiv.put("itemType", 2);
                    items.add(groupDiv);
                }

                items.addAll(groupItems);
            }
        }


        // 通知权限
        {
            // The authority divider is added unconditionally, before the default orgs and
            // authorities.
            Map<String, Object> authDiv = new HashMap<String, Object>();
            authDiv.put(SelectUserFragment.dividerKeys[0], fragment.selectUserActivity.getResources().getString(R.string.notice_authority));
            authDiv.put("itemType", 2);
            items.add(authDiv);
        }

        if (fragment.defaultOrgs != null && fragment.defaultOrgs.size() > 0) {
            for (OrgInfoBean org : fragment.defaultOrgs) {
                Map<String, Object> orgItem = new HashMap<String, Object>();
                orgItem.put(SelectUserFragment.itemKeys[0], org.getName());
                orgItem.put(SelectUserFragment.itemKeys[1], org);
                orgItem.put(SelectUserFragment.itemKeys[2], true);
                orgItem.put(SelectUserFragment.itemKeys[3], fragment.new OrgClickListener(org));
                // Default org rows have no check box and always show the default-authority
                // description as their flag.
                orgItem.put(SelectUserFragment.itemKeys[4], false);
                orgItem.put(SelectUserFragment.itemKeys[5], null);
                orgItem.put(SelectUserFragment.itemKeys[6], null);
                orgItem.put(SelectUserFragment.itemKeys[7], true);
                orgItem.put(SelectUserFragment.itemKeys[8], fragment.selectUserActivity.getResources().getString(R.string.authority_desc_default));

                orgItem.put("itemType", 1);

                items.add(orgItem);
            }
        }

        if (fragment.authorities != null && fragment.authorities.size() > 0) {
            for (AuthorityBean authority : fragment.authorities) {
                Map<String, Object> authorityItem = new HashMap<String, Object>();
                authorityItem.put(SelectUserFragment.itemKeys[0], authority.getAuthority_name());
                authorityItem.put(SelectUserFragment.itemKeys[1], authority);
                authorityItem.put(SelectUserFragment.itemKeys[2], true);
                authorityItem.put(SelectUserFragment.itemKeys[3], fragment.new AuthorityClickListener(authority));
                authorityItem.put(SelectUserFragment.itemKeys[4], false);
                authorityItem.put(SelectUserFragment.itemKeys[5], null);
                authorityItem.put(SelectUserFragment.itemKeys[6], null);
                // The flag is shown only for a non-empty label name; a null or empty label hides
                // it.
                authorityItem.put(SelectUserFragment.itemKeys[7], !TextUtils.isEmpty(authority.getLable_name()));
                authorityItem.put(SelectUserFragment.itemKeys[8], authority.getLable_name());

                authorityItem.put("itemType", 1);

                items.add(authorityItem);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // Runs on the main thread. The contents of fragment.items are replaced rather than the
        // list object, since the adapter was built on that same list.
        fragment.items.clear();
        fragment.items.addAll(items);
        fragment.showContent();
        fragment.adapter.notifyDataSetChanged();
    }
}
