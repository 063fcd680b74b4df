/*
 * Models an organization node in a selection tree, where the node can be selected separately under
 * each authority. Selection state lives in selectedFrom, in per-authority counts of selected child
 * orgs and users, and in shared maps taken from the application's device info: org trees keyed by
 * node and authority, and selected orgs keyed by label. setSelectedFrom is the entry point. It
 * clears the node's children for that authority, updates its own state and the shared map, sends a
 * count change up through parentList via onChildSelectedChange, and lets the parent select itself
 * once all of its children are selected. rebuildParentTree re-links cached tree entries to the
 * current instances.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;

import app.album.picker.SelectionCache;
import app.notice.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgInfoBean extends BaseOrgBean implements Serializable, Comparable<OrgInfoBean>,
        Cloneable {
    /**
     * These constants choose which count map onChildSelectedChange updates, and TYPE_USER is also
     * the default receiverType.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_ORGANIZATION = 0;
    private static final long serialVersionUID = -5450223908684867427L;
    /**
     * Both sentinel getters build their node on the first call, with a fixed organization ID and
     * checking disabled, and return that same cached node afterwards.
     */
    private static OrgInfoBean SEARCH_ORG;
    private static OrgInfoBean ORG_TREE;
    private String authority_id;
    private String schema_name;
    private List<AuthorityBean> auth;
    private List<OrgInfoBean> orgPath;
    private String path;

    //已选中
    @Expose(serialize = false)
    private List<AuthorityBean> selectedFrom = new ArrayList<AuthorityBean>();
    /**
     * A snapshot of selectedFrom that copySelectedFrom fills. The parentList below maps an
     * authority ID to the parent node under that authority.
     */
    @Expose(serialize = false)
    private List<AuthorityBean> tempSelectedFrom = new ArrayList<AuthorityBean>();
    //保存父组织信息 key:authorityID value:OrgInfoBean
    @Expose(serialize = false)
    private Map<String, OrgInfoBean> parentList = new HashMap<String, OrgInfoBean>();

    /**
     * Counts of selected descendant orgs and users, keyed by authority ID. onChildSelectedChange
     * applies deltas to them and passes the same delta to each ancestor. A missing key reads as 0.
     */
    private Map<String, Integer> selectChildOrgCountList = new HashMap<String, Integer>();
    private Map<String, Integer> selectChildUserCountList = new HashMap<String, Integer>();
    /**
     * 此处不序列化
     */
    private transient Map<String, OrgTreeBean> orgTreeInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgTrees();
    /**
     * These maps are read from WhistleApplication.instance at construction, so that instance must
     * exist before a bean is built. setSelectedFrom and checkIsAllChildChecked fetch them again
     * before they use them.
     */
    private transient Map<String, OrgInfoBean> selectedOrgInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgInfos();
    private transient Map<String, OrgUserBean> selectedUserInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgUsers();

    private int receiverType = TYPE_USER;

    public static OrgInfoBean getSearchOrg() {
        if (SEARCH_ORG != null) {
            return SEARCH_ORG;
        }
        SEARCH_ORG = new OrgInfoBean();
        SEARCH_ORG.setOrganization_id("search");
        SEARCH_ORG.setCanChecked(false);
        return SEARCH_ORG;
    }

    public static OrgInfoBean getTreeOrg() {
        if (ORG_TREE != null) {
            return ORG_TREE;
        }
        ORG_TREE = new OrgInfoBean();
        ORG_TREE.setOrganization_id("org_tree");
        ORG_TREE.setCanChecked(false);
        return ORG_TREE;
    }

    /**
     * 当重置该父节点的时候，需要判断子节点已被选中的是否属于这个权威部门，如果是权威部门，
     * 需要取消选中。
     */
    private void removeChildSelectedFrom(AuthorityBean authorityBean) {
        //查看该权威部门是否存在组织树中
        OrgTreeBean orgTreeBean = orgTreeInfoManager.get(SelectionCache.authorityKey(this,
                authorityBean));
        //如果不存在则直接返回
        if (orgTreeBean == null) {
            return;
        }
        // Only children that were themselves selected are counted. Children that merely hold
        // selected descendants are cleared as well, and their own removeChildSelectedFrom, run
        // inside setSelectedFrom, sends those descendant decrements up through parentList.
        int removeSelectedFromSize = 0;
        List<OrgInfoBean> selectedOrgs = orgTreeBean.getOrg();
        if (selectedOrgs != null) {
            for (OrgInfoBean orgInfoBean : selectedOrgs) {
                if (orgInfoBean.isSelectedFrom(authorityBean) || orgInfoBean.getSelectedChildOrgCount(authorityBean.getAuthority_id()) != 0
                        || orgInfoBean.getSelectedChildUserCount(authorityBean.getAuthority_id()) != 0) {
                    if (orgInfoBean.isSelectedFrom(authorityBean)) {
                        removeSelectedFromSize++;
                    }
                    // Passing false for propagation stops the child from sending its own -1 here,
                    // because the total is applied once below.
                    orgInfoBean.setSelectedFrom(authorityBean, false, false);
                }
            }

            // Example: two directly selected child orgs give removeSelectedFromSize 2, so this
            // node and every ancestor for the authority lose 2 from their org count.
            if (removeSelectedFromSize != 0) {
                onChildSelectedChange(authorityBean, false, removeSelectedFromSize, TYPE_ORGANIZATION);
            }
        }

        List<OrgUserBean> selectedUsers = orgTreeBean.getUser();
        if (selectedUsers != null) {
            removeSelectedFromSize = 0;
            for (OrgUserBean orgUserBean : selectedUsers) {
                if (orgUserBean.isSelectedFrom(authorityBean)) {
                    orgUserBean.setSelectedFrom(authorityBean, false, false);
                    removeSelectedFromSize++;
                }
            }
            if (removeSelectedFromSize != 0) {
                onChildSelectedChange(authorityBean, false, removeSelectedFromSize, TYPE_USER);
            }
        }
    }

    /**
     * 将父组织设置为未选中，并将父组织下除本节点外的其他子组织和全部用户设置为选中
     */
    private void setOtherItemSelectedFrom(AuthorityBean authorityBean) {
        // Nothing happens unless a parent is registered for the authority. The parent is
        // deselected with propagation first. Then every sibling org except this one, matched by
        // organization_id, and every user in the parent's tree is selected.
        OrgInfoBean parentItem = parentList.get(authorityBean.getAuthority_id());
        if (parentItem != null) {
            parentItem.setSelectedFrom(authorityBean, false);
            //2.取出该父组织的树结构
            OrgTreeBean orgTreeBean = orgTreeInfoManager.get(SelectionCache.authorityKey(parentItem,
                    authorityBean));
            if (orgTreeBean == null) {
                return;
            }
            //3.取出树下的组织和用户节点 将除了本身以外的其他组织和用户都设置为选中
            List<OrgInfoBean> orgList = orgTreeBean.getOrg();
            if (orgList != null) {
                for (OrgInfoBean orgInfoBean : orgList) {
                    //跳过本身
                    if (!orgInfoBean.getOrganization_id().equals(organization_id)) {
                        orgInfoBean.setSelectedFrom(authorityBean, true);
                    }
                }
            }
            List<OrgUserBean> userList = orgTreeBean.getUser();
            if (userList != null) {
                for (OrgUserBean orgUserBean : userList) {
                    orgUserBean.setSelectedFrom(authorityBean, true);
                }
            }
        }
    }

    public void addParentInfo(AuthorityBean authorityBean, OrgInfoBean orgInfoBean) {
        addParentInfo(authorityBean.getAuthority_id(), orgInfoBean);
    }

    /**
     * 查询该成员是否所有的子组织和用户都全部选中了
     */
    public void checkIsAllChildChecked(AuthorityBean authorityBean) {
        // A missing tree, or one with neither child orgs nor users, leaves the node unchanged.
        // When a tree is found, getOrg and getUser must not be null.
        orgTreeInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgTrees();
        OrgTreeBean orgTreeBean = orgTreeInfoManager.get(SelectionCache.authorityKey(this,
                authorityBean));
        if (orgTreeBean == null || (orgTreeBean.getOrg().size() == 0 && orgTreeBean.getUser().size() == 0)) {
            return;
        }
        // Example: 2 child orgs and 3 users give allChildSize 5. Only when all 5 report
        // isSelectedFrom for this authority is the node selected, and that call clears those
        // children and may in turn select this node's parent.
        int allChildSize = orgTreeBean.getOrg().size() + orgTreeBean.getUser().size();
        int selectedChildSize = 0;
        for (OrgInfoBean orgInfoBean : orgTreeBean.getOrg()) {
            if (orgInfoBean.isSelectedFrom(authorityBean)) {
                selectedChildSize++;
            }
        }
        for (OrgUserBean orgUserBean : orgTreeBean.getUser()) {
            if (orgUserBean.isSelectedFrom(authorityBean)) {
                selectedChildSize++;
            }
        }
        if (allChildSize == selectedChildSize) {
            setSelectedFrom(authorityBean, true, true);
        }
    }

    @Override
    public Object clone() {
        // The copy is shallow except for selectedFrom, which starts empty so the clone is
        // unselected. tempSelectedFrom, parentList and the count maps stay shared with the
        // original. If CloneNotSupportedException is thrown, the trace is printed and null is
        // returned.
        OrgInfoBean temp = null;
        try {
            temp = (OrgInfoBean) super.clone();
            temp.selectedFrom = new ArrayList<AuthorityBean>();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * tempSelectedFrom keeps the AuthorityBean references that selectedFrom held at the time of
     * the call. Later additions to or removals from selectedFrom don't change it.
     */
    public void copySelectedFrom() {
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }

    public List<AuthorityBean> getAuth() {
        if (auth == null) {
            auth = new ArrayList<AuthorityBean>();
        }
        return auth;
    }

    public String getAuthority_id() {
        return authority_id;
    }

    @Override
    public String getId() {
        return getOrganization_id();
    }

    public List<OrgInfoBean> getOrgPath() {
        return orgPath;
    }

    public OrgInfoBean getParentInfo(AuthorityBean authorityBean) {
        return getParentInfo(authorityBean.getAuthority_id());
    }

    /**
     * The map is recreated when setParentList stored null. addParentInfo goes through this getter,
     * while the other methods read parentList directly.
     */
    public Map<String, OrgInfoBean> getParentList() {
        if (parentList == null) {
            parentList = new HashMap<String, OrgInfoBean>();
        }
        return parentList;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getReceiverType() {
        return receiverType;
    }

    public String getSchema_name() {
        return schema_name;
    }

    /**
     * 根据该选中节点的权威id来获取当前节点的子节点下被选中的节点数量
     *
     * @param authorityID 该节点的权威部门ID
     */
    @Override
    public int getSelectedChildCount(String authorityID) {
        // The result is the sum of the org and user counts for the authority, and each missing
        // entry adds 0.
        return getSelectedChildOrgCount(authorityID) +
                getSelectedChildUserCount(authorityID);
    }

    public int getSelectedChildOrgCount(String authorityID) {
        return selectChildOrgCountList.get(authorityID) == null ? 0 :
                selectChildOrgCountList.get(authorityID);
    }

    public int getSelectedChildUserCount(String authorityID) {
        return selectChildUserCountList.get(authorityID) == null ? 0 :
                selectChildUserCountList.get(authorityID);
    }

    public List<AuthorityBean> getSelectedFrom() {
        return selectedFrom;
    }

    @Override
    public String getSelectKey() {
        // Example: organization_id "12" and label "a" give the key "12-a".
        return organization_id + "-" + recv_user_lable;
    }

    public List<AuthorityBean> getTempSelectedFrom() {
        return tempSelectedFrom;
    }

    @Override
    public List<? extends BaseOrgBean> getTreeList(OrgTreeBean orgTreeBean) {
        // An organization node exposes only the child orgs of a tree, not its users.
        return orgTreeBean.getOrg();
    }

    @Override
    public boolean isParentSelectedFrom(AuthorityBean authorityBean) {
        return false;
    }

    @Override
    public boolean isSelectedFrom(AuthorityBean authorityBean) {
        // Matching is by authority ID, so a different AuthorityBean instance with the same ID
        // counts as selected.
        for (AuthorityBean selectedAuthority : selectedFrom) {
            if (selectedAuthority.getAuthority_id().equals(authorityBean.getAuthority_id())) {
                return true;
            }
        }
        return false;
    }

    public void onChildSelectedChange(AuthorityBean authorityBean, boolean isChecked, int selectedChildSize, int type) {
        // The parent is looked up first. After this node's map entry for the authority is updated,
        // the same delta goes to the parent, so every ancestor registered for that authority moves
        // by the same amount. Example: an org count of 4 with isChecked true and selectedChildSize
        // 3 becomes 7, and with isChecked false and size 3 it becomes 1.
        OrgInfoBean parentItem = parentList.get(authorityBean.getAuthority_id());
        // A type other than the two constants changes no count here, but it is still passed on to
        // the parent.
        switch (type) {
            case TYPE_ORGANIZATION: {
                Integer preSelectedChildSize = selectChildOrgCountList.get(authorityBean.getAuthority_id());
                if (preSelectedChildSize == null) preSelectedChildSize = 0;
                AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  before  selected child org count : " + preSelectedChildSize);
                preSelectedChildSize = isChecked ? preSelectedChildSize + selectedChildSize : preSelectedChildSize - selectedChildSize;
                selectChildOrgCountList.put(authorityBean.getAuthority_id(), preSelectedChildSize);

                AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  after selected child org count : " + preSelectedChildSize);
                break;
            }
            case TYPE_USER: {
                Integer preSelectedChildSize = selectChildUserCountList.get(authorityBean.getAuthority_id());
                if (preSelectedChildSize == null) preSelectedChildSize = 0;
                AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  before  selected child org count : " + preSelectedChildSize);
                preSelectedChildSize = isChecked ? preSelectedChildSize + selectedChildSize : preSelectedChildSize - selectedChildSize;
                selectChildUserCountList.put(authorityBean.getAuthority_id(), preSelectedChildSize);
                AppLogger.debug(OrgInfoBean.class.getSimpleName(), name + "  after selected child user count : " + preSelectedChildSize);
                break;
            }
        }

        if (parentItem != null) {
            parentItem.onChildSelectedChange(authorityBean, isChecked, selectedChildSize, type);
        }
    }

    /**
     * 重新构建父组织的信息：
     * 1、重新绑定此节点到父组件中的组织树的列表中。
     * 2、重新绑定更上一个级的信息：
     * 3、向上一级组织递归此操作
     *
     * @param mauthorityBeanID 权威部门ID
     * @param parentOrgItem    父组织
     */
    public void rebuildParentTree(String mauthorityBeanID, OrgInfoBean parentOrgItem) {

        //1.将自己重设为自己父组织的子节点
        Map<String, OrgTreeBean> orgTreeManager = SelectionCache.getInstance().getOrgTrees();
        // The tree key is built directly as parent ID, "_", authority ID, and the trees come from
        // SelectionCache.getInstance rather than from the device-info map.
        OrgTreeBean orgTreeBean = orgTreeManager.get(parentOrgItem.getOrganization_id() + "_" + mauthorityBeanID);

        if (orgTreeBean == null) {
            return;
        }
        List<OrgInfoBean> orgInfoBeanList = orgTreeBean.getOrg();
        // indexOf compares with equals, so the entry found may be another instance equal to this
        // one. set then puts this instance in its place.
        int index = orgInfoBeanList.indexOf(this);
        if (index == -1) {
            return;
        }
        //将新的OrgInfoBean 的子部门原始的OrgInfoBean代替
        orgInfoBeanList.set(index, this);
        //2.重新绑定更上一级的父组织信息

        BaseOrgBean orgBean = parentOrgItem.getParentInfo(mauthorityBeanID);
        if (orgBean == null) {
            return;
        }
        OrgTreeBean orgProfileBean = orgTreeManager.get(orgBean.getOrganization_id() + "_" + mauthorityBeanID);
        if (orgProfileBean == null) {
            return;
        }
        List<OrgInfoBean> pOrgInfoBeans = orgProfileBean.getOrg();
        if (pOrgInfoBeans == null) {
            return;
        }
        index = pOrgInfoBeans.indexOf(parentOrgItem);
        if (index == -1) {
            return;
        }
        // The grandparent's tree holds the cached instance of the parent. That instance is
        // recorded as this node's parent for the authority, and the rebuild repeats one level up
        // with it and its own parent. It stops at the first missing tree, entry or parent.
        OrgInfoBean pOrgInfoBean = pOrgInfoBeans.get(index);
        addParentInfo(mauthorityBeanID, pOrgInfoBean);
        orgBean = pOrgInfoBean.getParentInfo(mauthorityBeanID);
        if (orgBean != null) {
            pOrgInfoBean.rebuildParentTree(mauthorityBeanID, (OrgInfoBean) orgBean);
        }
    }

    public void removeSelected() {
        //倒序遍历：由于 selectedFrom 被修改了，每次去除的时候都会被改变
        for (int i = selectedFrom.size() - 1; i >= 0; i--) {
            AuthorityBean authorityBean = selectedFrom.get(i);
            // Each call propagates, so the parent's org count drops by 1 for every authority
            // removed.
            setSelectedFrom(authorityBean, false);
        }
    }

    @Override
    public void removeSelectedFrom(AuthorityBean authorityBean) {
        // Only the first entry with a matching authority ID is removed. Breaking right after
        // remove keeps the for-each iterator from advancing over the changed list, which would
        // throw ConcurrentModificationException.
        for (AuthorityBean selectedAuthority : selectedFrom) {
            if (selectedAuthority.getAuthority_id().equals(authorityBean.getAuthority_id())) {
                selectedFrom.remove(selectedAuthority);
                break;
            }
        }
    }

    public void setAuth(List<AuthorityBean> auth) {
        this.auth = auth;
    }

    public void setAuthority_id(String authority_id) {
        this.authority_id = authority_id;
    }

    public void setOrgPath(List<OrgInfoBean> orgPath) {
        this.orgPath = orgPath;
    }

    public void setParentList(Map<String, OrgInfoBean> parentList) {
        this.parentList = parentList;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    @Override
    public void setSelectedFrom(AuthorityBean authorityBean, boolean isUnCheckedState) {
        // The two-argument form always notifies the parent.
        setSelectedFrom(authorityBean, isUnCheckedState, true);
    }

    public void setTempSelectedFrom(List<AuthorityBean> tempSelectedFrom) {
        this.tempSelectedFrom = tempSelectedFrom;
    }

    public void addParentInfo(String authorityID, OrgInfoBean orgInfoBean) {
        getParentList().put(authorityID, orgInfoBean);

    }

    @Override
    public int compareTo(OrgInfoBean another) {
        // Organization IDs are parsed as long, and a non-numeric ID throws NumberFormatException.
        // Larger IDs sort first: "9" compared against "5" returns -1. Equal IDs also return 1.
        return Long.parseLong(another.getOrganization_id()) < Long.parseLong(getOrganization_id())
                ? -1 : 1;
    }

    public OrgInfoBean getParentInfo(String authorityID) {
        // This gives the same result as parentList.get for a non-null ID. A null authorityID
        // throws NullPointerException at equals.
        Iterator<Map.Entry<String, OrgInfoBean>> iterator = parentList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, OrgInfoBean> orgInfoMapEntity = iterator.next();
            if (authorityID.equals(orgInfoMapEntity.getKey())) {
                return orgInfoMapEntity.getValue();
            }
        }
        return null;
    }

    /**
     * @param authorityBean        该组织属于的权威部门
     * @param isUnCheckedState     是否处于选中状态
     * @param isNeedOnChildChanage 是否需要通知父组织并重置父组织其他子节点的选中状态
     */
    public void setSelectedFrom(AuthorityBean authorityBean, boolean isUnCheckedState, boolean isNeedOnChildChanage) {
        // The selection and tree maps are fetched again from the cache manager here, because the
        // transient fields are not restored after deserialization.
        selectedOrgInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgInfos();
        orgTreeInfoManager = WhistleApplication.instance.getDeviceInfo().getOrgTrees();
        //查找该组织的父组织
        OrgInfoBean parent = parentList.get(authorityBean.getAuthority_id());
        //当前成员需要移除的权威的所有子组织和用户信息
        removeChildSelectedFrom(authorityBean);

        //如果此刻选中的状态已经等于要设置的状态则不需要再设置
        //若果设置的状态和当前的状态不一样则需要刷新 或者是当前的组织的父组织处于被选中的状态，不论当前的状态是否选中都需要刷新。
        if (isUnCheckedState == isSelectedFrom(authorityBean) && !isParentSelectedFrom(authorityBean)) {
            // This check runs after the children are cleared, so even a call that asks for the
            // current state resets the subtree under this authority. Because adding happens only
            // when the node is not yet selected, selectedFrom never holds the same authority ID
            // twice.
            return;
        }
        //组织信息集合中存入或着移除当前的组织信息
        if (isUnCheckedState) {
            //如果被设置为选中状态，则添加
            selectedFrom.add(authorityBean);
            // The shared map entry is keyed by SelectionCache.labelKey for this node and
            // authority.
            selectedOrgInfoManager.put(SelectionCache.labelKey(this, authorityBean), this);
        } else {
            //移除选中的组织信息
            removeSelectedFrom(authorityBean);
            // The shared entry is removed only once no authority still selects this node. While
            // another authority keeps it selected, the entry stays.
            if (selectedFrom.size() == 0) {
                selectedOrgInfoManager.remove(SelectionCache.labelKey(this, authorityBean));
            }
        }
        //刷新(重设父组织对该权威部门的的选中的子节点数量)父组织（如果存在的话）
        if (parent != null &&
                !isParentSelectedFrom(authorityBean)
                && isNeedOnChildChanage) {
            // The parent counts this node as one selected or deselected child org, and
            // onChildSelectedChange carries that change to every ancestor.
            parent.onChildSelectedChange(authorityBean, isUnCheckedState, 1, TYPE_ORGANIZATION);
        }

        //当前状态为未选中的时候才去将下级组织作为上级组织选中的权威部门
        if (!isUnCheckedState && isParentSelectedFrom(authorityBean) && isNeedOnChildChanage) {
            setOtherItemSelectedFrom(authorityBean);
        }
        //检查父组织的所有子节点是否都已被选中
        if (isUnCheckedState && parent != null && parent.isCanChecked()) {
            // Selecting the parent can cascade upward. Its setSelectedFrom clears its children,
            // including this node, and then checks its own parent.
            parent.checkIsAllChildChecked(authorityBean);
        }
    }
}
