/*
 * Tracks how an organization user is selected in two parallel ways. One is a plain flag kept in
 * the shared SelectionCache and linked to the inherited selectParent. The other is per-authority
 * selection kept in selectedFrom, with parentList mapping each authority id to the parent
 * department under that authority. Either change can notify the parent, and when the parent was
 * selected it can split that selection, turning the parent off and selecting the siblings. All
 * instances share the tree, org and user maps from the application's device info, and the
 * rebuildParentTree methods swap this instance into the cached trees.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.album.picker.SelectionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgUserBean extends UserBean implements Comparable<OrgUserBean> {

    public static final int TYPE_ORGANIZATION = 0;
    public static final int TYPE_PERSON = 1;

    private String org_name;
    /**
     * Transient, so Gson and Java serialization skip these fields. They are set only in the
     * constructor, except the user map, which setSelectedFrom re-reads.
     */
    private transient Map<String, OrgTreeBean> orgTreeInfoManager;
    private transient Map<String, OrgUserBean> selectedUserInfoManager;
    private transient Map<String, OrgInfoBean> selectedOrgInfoManager;
    private transient SelectionCache selectedManager;
    @SerializedName("group_manager_flag")
    private int groupManager; // 0:普通群成员  1：管理员
    /**
     * Authorities under which this user is selected. setSelectedFrom adds one only when
     * isSelectedFrom finds no entry with the same authority id.
     */
    @Expose(serialize = false)
    private List<AuthorityBean> selectedFrom = new ArrayList<>();

    @Expose(serialize = false)
    private List<AuthorityBean> tempSelectedFrom = new ArrayList<>();

    @Expose(serialize = false)
    private Map<String, OrgInfoBean> parentList = new HashMap<>(); // 按选中来源记录的上层部门

    /**
     * Reads WhistleApplication.instance2, so that instance must exist before any OrgUserBean is
     * built, including by Gson through this no-argument constructor.
     */
    public OrgUserBean() {
        selectedManager = WhistleApplication.instance2.getDeviceInfo();
        orgTreeInfoManager = WhistleApplication.instance2.getDeviceInfo().getOrgTrees();
        selectedOrgInfoManager = WhistleApplication.instance2.getDeviceInfo().getOrgInfos();
        selectedUserInfoManager = WhistleApplication.instance2.getDeviceInfo().getOrgUsers();
    }

    /**
     * Splits a parent's selection under one authority after this user is deselected. The parent
     * loses the authority and every department in the parent's cached tree gains it. Every other
     * user also gains it, with checkSelf false so none of them notifies the parent alone. The
     * parent then gets a single notice with the user count: for users A, B and C with A
     * deselected, B and C are selected and 2 is reported.
     */
    private void addSelectedFrom(AuthorityBean authority) {
        OrgInfoBean parentInfo = parentList.get(authority.getAuthority_id()); // 该选中来源下的上级部门
        if (parentInfo != null) {
            parentInfo.setSelectedFrom(authority, false);

            String selectedFromKey = SelectionCache.authorityKey(parentInfo, authority);
            OrgTreeBean orgTreeInfo = orgTreeInfoManager.get(selectedFromKey);
            if (orgTreeInfo == null) {
                return;
            }

            //start to select all my sibling
            List<OrgInfoBean> orgList = orgTreeInfo.getOrg();
            if (orgList != null) {
                for (OrgInfoBean infoBean : orgList) {
                    infoBean.setSelectedFrom(authority, true);
                }
            }

            List<OrgUserBean> userList = orgTreeInfo.getUser();
            if (userList != null) {
                // 这里认为当前点击的人 一定被选中，但未添加
                int userSelectSize = 0;
                for (OrgUserBean user : userList) {
                    if (!user.getUser_id().equals(getUser_id())) {
                        user.setSelectedFrom(authority, true, false);
                        userSelectSize++;
                    }
                }

                if (userSelectSize != 0) {
                    parentInfo.onChildSelectedChange(authority, true, userSelectSize, OrgUserBean.TYPE_PERSON);
                }
            }
        }
    }

    /**
     * Plain-selection counterpart of addSelectedFrom. It forces the parent off, then selects every
     * department, adhoc and label entry, and every user but this one, in the cached tree at
     * getSelectPath().
     */
    private void setOtherItemSelect() {
        if (selectParent != null) {
            selectParent.setSelected(false); // 强制解除上级选中

            OrgTreeBean orgTreeBean = orgTreeInfoManager.get(getSelectPath());
            if (orgTreeBean == null) {
                return;
            }

            for (OrgInfoBean child : orgTreeBean.getOrg()) {
                child.setSelected(true);
            }
            for (OrgUserBean child : orgTreeBean.getUser()) {
                if (!child.getUser_id().equals(getUser_id())) {
                    child.setSelected(true);
                }
            }

            for (AuthAdhocBean child : orgTreeBean.getAdhoc()) {
                child.setSelected(true);
            }
            for (AuthLabelBean child : orgTreeBean.getLabel()) {
                child.setSelected(true);
            }
        }
    }

    public void addParentInfo(AuthorityBean authorityBean, OrgInfoBean orgInfoBean) {
        addParentInfo(authorityBean.getAuthority_id(), orgInfoBean);
    }

    public void addParentInfo(String authorityId, OrgInfoBean orgInfoBean) {
        getParentList().put(authorityId, orgInfoBean);
    }

    public void copySelectedFrom() {
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }

    @Override
    public int compareTo(OrgUserBean another) {
        // Parses both user ids as long, so a non-numeric id throws NumberFormatException. Larger
        // ids sort first: this id 20 against another id 10 gives -1, and equal ids give 1.
        return Long.parseLong(another.getUser_id()) < Long.parseLong(getUser_id()) ? -1 : 1;
    }

    @Override
    public boolean equals(Object other) {
        // Compares by identity only, so two beans for the same user are unequal. This is why the
        // rebuild methods match users by getId rather than by indexOf.
        return this == other;
    }

    public int getGroupManager() {
        return groupManager;
    }

    public String getOrg_name() {
        return org_name;
    }

    public OrgInfoBean getParentInfo(AuthorityBean authorityBean) {
        return getParentInfo(authorityBean.getAuthority_id());
    }

    /**
     * Scans for a key equal to authorityId, which must not be null. For any non-null id the result
     * matches parentList.get.
     */
    public OrgInfoBean getParentInfo(String authorityId) {
        for (Map.Entry<String, OrgInfoBean> child : parentList.entrySet()) {
            if (authorityId.equals(child.getKey())) {
                return child.getValue();
            }
        }
        return null;
    }

    public Map<String, OrgInfoBean> getParentList() {
        if (parentList == null) {
            parentList = new HashMap<>();
        }
        return parentList;
    }

    public List<AuthorityBean> getSelectedFrom() {
        return selectedFrom;
    }

    public List<AuthorityBean> getTempSelectedFrom() {
        return tempSelectedFrom;
    }

    public boolean isGroupManager() {
        return 1 == groupManager;
    }

    /**
     * Returns true when the direct parent is checkable and selected. If the parent is checkable
     * but not selected, the parent's own isParentSelected decides. A missing or uncheckable parent
     * gives false.
     */
    public boolean isParentSelected() {
        if (selectParent != null && selectParent.isCanChecked()) {
            boolean select = selectParent.isSelected();
            if (!select) {
                select = selectParent.isParentSelected();
            }
            return select;
        }
        return false;
    }

    /**
     * Same rule applied per authority, using the parent stored in parentList for that authority
     * id.
     */
    public boolean isParentSelectedFrom(AuthorityBean authorityBean) {
        OrgInfoBean parentInfo = parentList.get(authorityBean.getAuthority_id());
        if (parentInfo != null && parentInfo.isCanChecked()) {
            boolean select = parentInfo.isSelectedFrom(authorityBean);
            if (!select) {
                select = parentInfo.isParentSelectedFrom(authorityBean);
            }
            return select;
        }
        return false;
    }

    public boolean isSelected() {
        return selectedManager.isSelected(this);
    }

    /**
     * Matches by authority id, not by object, so a different AuthorityBean with the same id counts
     * as selected.
     */
    public boolean isSelectedFrom(AuthorityBean authority) {
        for (AuthorityBean child : selectedFrom) {
            if (child.getAuthority_id().equals(authority.getAuthority_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tree keys have the form organization id + "_" + authority id. The user is matched by getId,
     * so a different copy of the same user in the list is replaced by this one.
     */
    public void rebuildParentTree(String authorityId, OrgInfoBean currentTreeNode) {
        Map<String, OrgTreeBean> allOrgTrees = SelectionCache.getInstance().getOrgTrees();
        String key = currentTreeNode.getOrganization_id() + "_" + authorityId;

        OrgTreeBean authorityTreeBean = allOrgTrees.get(key);
        if (authorityTreeBean == null) {
            return;
        }

        // 当前树更新
        List<OrgUserBean> authorityUserList = authorityTreeBean.getUser();
        // Matched by getId, because equals is identity and would miss other copies of the same
        // user.
        int index = -1;
        for (int i = 0; i < authorityUserList.size(); i++) {
            if (authorityUserList.get(i).getId().equals(getId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }

        authorityUserList.set(index, this);

        // 上层树更新
        BaseOrgBean parentInfo = currentTreeNode.getParentInfo(authorityId);
        if (parentInfo == null) {
            return;
        }

        OrgTreeBean parentTreeInfo = allOrgTrees.get(parentInfo.getOrganization_id() + "_" + authorityId);
        if (parentTreeInfo != null) {
            List<OrgInfoBean> authorityOrgList = parentTreeInfo.getOrg();
            if (authorityOrgList != null) {
                index = authorityOrgList.indexOf(currentTreeNode); // 采用equals比较
                if (index != -1) {
                    OrgInfoBean orgInfoBean = authorityOrgList.get(index);
                    addParentInfo(authorityId, orgInfoBean);
                    OrgInfoBean upperParentInfo = orgInfoBean.getParentInfo(authorityId);
                    if (upperParentInfo != null) {
                        orgInfoBean.rebuildParentTree(authorityId, upperParentInfo);
                    }
                }
            }
        }
    }

    public void removeSelected() {
        // Walks backwards because each setSelectedFrom(child, false) removes that entry from
        // selectedFrom, and indices below the removed one stay valid.
        for (int i = selectedFrom.size() - 1; i >= 0; i--) {
            AuthorityBean child = selectedFrom.get(i);
            setSelectedFrom(child, false);
        }
    }

    public void removeSelectedFrom(AuthorityBean authority) {
        // Returns right after the remove so the for-each never advances over the changed list,
        // which could throw ConcurrentModificationException. Only the first match is removed.
        for (AuthorityBean child : selectedFrom) {
            if (child.getAuthority_id().equals(authority.getAuthority_id())) {
                selectedFrom.remove(child);
                return;
            }
        }
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setParentList(Map<String, OrgInfoBean> parentList) {
        this.parentList = parentList;
    }

    @Override
    public void setSelected(boolean select) {
        setSelected(select, true);
    }

    public void setSelected(boolean select, boolean checkSelf) {
        selectedManager.updateSelection(select, this);

        // 向上通知部门状态改变
        if (checkSelf && selectParent != null && !isParentSelected()) {
            // Reached only when no checkable ancestor is selected, since a selected ancestor
            // already covers this user. The check runs before setOtherItemSelect can turn the
            // parent off.
            selectParent.onChildSelectChanged(select, 2);
        }

        // 平级关联自己
        if (!select && isParentSelected()) {
            // Deselecting while an ancestor is selected splits that selection among the siblings.
            setOtherItemSelect();
        }

        // 自己选中 上级部门可能并没有选中，做判断根据下级选中状态
        if (select && selectParent != null && selectParent.isCanChecked()) {
            selectParent.checkIsAllChildSelect();
        }
    }

    public void setSelectedFrom(AuthorityBean authority, boolean select) {
        setSelectedFrom(authority, select, true);
    }

    /**
     * Acts when the requested state differs from the current one, or whenever a parent is selected
     * under this authority. For example, deselecting a user never in selectedFrom still splits a
     * selected parent. The shared user map keeps this user, keyed by user id, while any authority
     * remains: after selection under A and B, deselecting A keeps the entry.
     */
    public void setSelectedFrom(AuthorityBean authority, boolean select, boolean checkSelf) {
        selectedUserInfoManager = WhistleApplication.instance2.getDeviceInfo().getOrgUsers();
        if (select != isSelectedFrom(authority) || isParentSelectedFrom(authority)) {
            if (select) {
                if (!isSelectedFrom(authority)) {
                    selectedFrom.add(authority);
                }
                selectedUserInfoManager.put(getUser_id(), this);
            } else {
                removeSelectedFrom(authority);
                if (selectedFrom.size() == 0) {
                    selectedUserInfoManager.remove(getUser_id());
                }
            }

            OrgInfoBean parentInfo = parentList.get(authority.getAuthority_id());
            if (parentInfo != null && !isParentSelectedFrom(authority) && checkSelf) {
                parentInfo.onChildSelectedChange(authority, select, OrgUserBean.TYPE_PERSON, 1);
            }

            // 平级关联自己
            if (!select && isParentSelectedFrom(authority) && checkSelf) {
                addSelectedFrom(authority);
            }

            // 自己选中 上级部门可能并没有选中，做判断根据下级选中状态
            if (select && parentInfo != null && parentInfo.isCanChecked()) {
                parentInfo.checkIsAllChildChecked(authority);
            }
        }
    }

    public void setTempSelectedFrom(List<AuthorityBean> tempSelectedFrom) {
        this.tempSelectedFrom = tempSelectedFrom;
    }

    /**
     * 用自身替换当前树中的同一用户，并通知上层树重建
     */
    public void rebuildParentTree() {

        // Unlike the other overload, this one finds the tree by getSelectPath() and leaves the
        // upward rebuild to selectParent.rebuildParentTree().
        OrgTreeBean orgTreeBean = SelectionCache.getInstance().getOrgTrees().get(getSelectPath());
        if (orgTreeBean == null) {
            return;
        }

        //当前树更新
        List<OrgUserBean> userList = orgTreeBean.getUser();

        int index = -1;
        for (int i = 0; i < userList.size(); i++) {
            OrgUserBean child = userList.get(i);
            if (child.getId().equals(getId())) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return;
        }
        userList.set(index, this);

        //上层树更新
        BaseOrgBean parentInfo = selectParent;
        if (parentInfo == null) {
            return;
        }
        parentInfo.rebuildParentTree();
    }

}
