/*
 * Holds the receivers picked for a send, grouped as departments, users, adhoc entries, labels and
 * custom groups. convert2List flattens them for display. removeDuplication drops ids already seen
 * in a caller-owned set, so several ReceiverBeans can be deduplicated against one another by
 * passing the same set.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ReceiverBean {

    private List<OrgInfoBean> org;
    private List<OrgUserBean> user;
    private List<AuthAdhocBean> adhoc;
    private List<AuthLabelBean> label;
    private List<CustomOrgListBean.GroupInfo> custom;

    /**
     * Sorts each non-null list in place, which changes this bean's own lists. It then appends them
     * in the order custom, label, adhoc, org, user. Users end up in descending numeric id order
     * through OrgUserBean.compareTo.
     */
    public List<BaseBean> convert2List(){
        List<BaseBean> list = new ArrayList<BaseBean>();
        if(custom != null){
            Collections.sort(custom);
            list.addAll(custom);
        }

        if(label != null){
            Collections.sort(label);
            list.addAll(label);
        }

        if(adhoc != null){
            Collections.sort(adhoc);
            list.addAll(adhoc);
        }

        if(org != null){
            Collections.sort(org);
            list.addAll(org);
        }

        if(user != null){
            Collections.sort(user);
            list.addAll(user);
        }

        return list;
    }

    public List<AuthAdhocBean> getAdhoc() {
        return adhoc;
    }

    /**
     * Counts only departments, users and custom groups; adhoc and label entries are not included.
     */
    public int getCount() {
        int count = 0;
        if (org != null) {
            count += org.size();
        }

        if (user != null) {
            count += user.size();
        }

        if (custom != null) {
            count += custom.size();
        }

        return count;
    }

    public List<CustomOrgListBean.GroupInfo> getCustom() {
        return custom;
    }

    public List<AuthLabelBean> getLabel() {
        return label;
    }

    public List<OrgInfoBean> getOrg() {
        return org;
    }

    public List<OrgUserBean> getUser() {
        return user;
    }

    /**
     * 排除已在其他权限面中选中的重复数据，返回去重后的数量
     */
    public int removeDuplication(Set<String> guids) {
        // Each list is walked from the end so that removing index i leaves the unvisited indices
        // in place. As a result, within one list the last copy of an id survives. All three kinds
        // of id share the same set. For example, with guids {"7"} and user ids ["7", "9"], "7" is
        // dropped and "9" is added to the set. The returned value is getCount after the removals.
        if (user != null) {
            for (int i = user.size() - 1; i >= 0; i--) {
                UserBean child = user.get(i);
                String childGuid = child.getUser_id().intern();
                if (guids.contains(childGuid)) {
                    user.remove(i);
                } else {
                    guids.add(childGuid);
                }
            }
            Collections.sort(user);
        }

        if (org != null) {
            for (int i = org.size() - 1; i >= 0; i--) {
                BaseOrgBean child = org.get(i);
                String childGuid = child.getOrganization_id().intern();
                if (guids.contains(childGuid)) {
                    org.remove(i);
                } else {
                    guids.add(childGuid);
                }
            }
            Collections.sort(org);
        }

        if (custom != null) {
            for (int i = custom.size() - 1; i >= 0; i--) {
                CustomOrgListBean.GroupInfo child = custom.get(i);
                String childGuid = child.getGroup_id().intern();
                if (guids.contains(childGuid)) {
                    custom.remove(i);
                } else {
                    guids.add(childGuid);
                }
            }
            Collections.sort(custom);
        }

        return getCount();
    }

    public void setAdhoc(List<AuthAdhocBean> adhoc) {
        this.adhoc = adhoc;
    }

    public void setCustom(List<CustomOrgListBean.GroupInfo> custom) {
        this.custom = custom;
    }

    public void setLabel(List<AuthLabelBean> label) {
        this.label = label;
    }

    public void setOrg(List<OrgInfoBean> org) {
        this.org = org;
    }

    public void setUser(List<OrgUserBean> user) {
        this.user = user;
    }

}
