/*
 * Base for selectable nodes in the organization receiver tree; both selection membership and the
 * tree nodes keyed by select path come from the shared SelectionCache. Each node counts selected
 * items below it by type, and onChildSelectChanged pushes every change up the selectParent chain.
 * setSelected collapses a node's counts into one entry for the node itself, and
 * checkIsAllChildSelect selects a node once all its direct children are counted. Deselecting one
 * child of a selected ancestor splits that selection into its siblings.
 */
package com.prirarix.whistle.common.entity;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.notice.util.AppLogger;
import app.album.picker.SelectionCache;

import java.util.List;

public abstract class BaseOrgBean extends BaseBean {
    public String type;

    public String organization_id;
    public String name;
    public String lable_name;
    public String recv_user_lable;
    /**
     * A parent that can't be checked stops isParentSelected and the all-children check at that
     * level.
     */
    public boolean canChecked = true;

    /**
     * Selected items counted below this node by receiver type; a fully selected child counts as
     * one item of its own type, not as its contents.
     */
    public int selectChildUserCount;
    public int selectChildOrgCount;
    public int selectChildAdhocCount;
    public int selectChildLabelCount;
    
    /**
     * Snapshot written by backupSelectChildCount and read back by recoverySelectChildCount.
     */
    public int tempSelectChildUserCount;
    public int tempSelectChildOrgCount;
    public int tempSelectChildAdhocCount;
    public int tempSelectChildLabelCount;

    public void backupSelectChildCount(){
        this.tempSelectChildUserCount = this.selectChildUserCount;
        this.tempSelectChildOrgCount = this.selectChildOrgCount;
        this.tempSelectChildAdhocCount = this.selectChildAdhocCount;
        this.tempSelectChildLabelCount = this.selectChildLabelCount;
    }
    
    public void recoverySelectChildCount(){
        this.selectChildUserCount = this.tempSelectChildUserCount;
        this.selectChildOrgCount = this.tempSelectChildOrgCount;
        this.selectChildAdhocCount = this.tempSelectChildAdhocCount;
        this.selectChildLabelCount = this.tempSelectChildLabelCount;
    }
    
    /**
     * Read from WhistleApplication.instance at construction, so the application must exist before
     * any node is built; transient keeps it out of Java serialization and default Gson output.
     */
    transient public SelectionCache selectedManager = WhistleApplication.instance.getDeviceInfo();

    @Override
    public String getId(){
        return organization_id;
    }

    public abstract List<? extends BaseOrgBean> getTreeList(OrgTreeBean tree);
    public abstract int getSelectedChildCount(String authId);

    public abstract boolean isSelectedFrom(AuthorityBean authority);
    public abstract boolean isParentSelectedFrom(AuthorityBean authority);
    public abstract void setSelectedFrom(AuthorityBean authority, boolean bool);
    public abstract void removeSelectedFrom(AuthorityBean authority);

    public String getLable_name() {
        return lable_name;
    }

    public void setLable_name(String lable_name) {
        this.lable_name = lable_name;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecv_user_lable() {
        return recv_user_lable;
    }

    public void setRecv_user_lable(String recv_user_lable) {
        this.recv_user_lable = recv_user_lable;
    }

    public boolean isCanChecked() {
        return canChecked;
    }

    public void setCanChecked(boolean canChecked) {
        this.canChecked = canChecked;
    }

    public int getSelectChildTotalCount() {
        return selectChildUserCount + selectChildOrgCount + selectChildAdhocCount + selectChildLabelCount;
    }

    public boolean isSelected() {
        return selectedManager.isSelected(this);
    }

    /**
     * Climbs until some ancestor is selected: for C under B under A with only A selected, C checks
     * B, then B checks A, and true comes back.
     */
    public boolean isParentSelected() {
        if(this.selectParent == null || !selectParent.isCanChecked()){
            return false;
        }
        boolean isSelected = selectParent.isSelected();
        if(!isSelected){
            isSelected = selectParent.isParentSelected();
        }
        return isSelected;
    }

    /**
     * One child of the given receiver type was selected or deselected.
     */
    public void onChildSelectChanged(boolean isAdd, int receiverType) {
        onChildSelectChanged(isAdd, 1, receiverType);
    }

    public void onChildSelectChanged(boolean isAdd, int countDiff, int receiverType) {
        // Zero or negative differences are ignored, so retracting empty counts leaves ancestors
        // untouched.
        if (countDiff <= 0){
            return;
        }
        // Types without a case, such as group or authority, change no count but still travel up
        // the chain.
        switch (receiverType) {
            case BaseBean.RECEIVER_TYPE_LABEL:
                selectChildLabelCount = isAdd ? selectChildLabelCount + countDiff : selectChildLabelCount - countDiff;
                break;
            case BaseBean.RECEIVER_TYPE_USER:
                selectChildUserCount = isAdd ? selectChildUserCount + countDiff : selectChildUserCount - countDiff;
                break;
            case BaseBean.RECEIVER_TYPE_ORG:
                selectChildOrgCount = isAdd ? selectChildOrgCount + countDiff : selectChildOrgCount - countDiff;
                break;
            case BaseBean.RECEIVER_TYPE_ADHOC:
                selectChildAdhocCount = isAdd ? selectChildAdhocCount + countDiff : selectChildAdhocCount - countDiff;
                break;
        }
        // Every ancestor gets the same change: deselecting one user under B under A lowers the
        // user count of both B and A by one.
        if(selectParent != null){
            selectParent.onChildSelectChanged(isAdd, countDiff, receiverType);
        }
    }

    public void checkIsAllChildSelect(){
        int total = 0;
        // This node's children are stored under its select path plus its own id; with no entry or
        // no children the node is never auto-selected.
        OrgTreeBean node = selectedManager.getOrgTrees().get(getSelectPath() + "-" + getId());
        if (node == null){
            total = 0;
        }else{
            total = node.getOrg().size() + node.getUser().size()
                + node.getAdhoc().size() + node.getLabel().size();
        }
        
        if (total == 0){
            return;
        }
        
        AppLogger.debug(BaseOrgBean.class.getSimpleName(), getName() + " total : " + total);
        AppLogger.debug(BaseOrgBean.class.getSimpleName(), getName() + " : "+ selectChildUserCount + " - " + selectChildOrgCount
                + " - " + selectChildAdhocCount + " - " + selectChildLabelCount);
        
        // For example, two listed users and one org with counts 2, 1, 0, 0 gives 3 equal to 3, so
        // the node selects itself.
        if(total == (selectChildUserCount + selectChildOrgCount + selectChildAdhocCount + selectChildLabelCount)){
            setSelected(true);
        }
    }
    
    public void setSelected(boolean isSelected){
        setSelected(isSelected, true);

    }

    public void setSelected(boolean isSelected, boolean handleChild) {
        // With no selected ancestor, this node's counts are taken off every ancestor and then one
        // entry for the node itself is added or removed; an org holding two selected users, once
        // selected, gives its parent two fewer users and one more org.
        if (handleChild && selectParent != null && !isParentSelected()) {//父节点未选择
            selectParent.onChildSelectChanged(false, selectChildUserCount, BaseBean.RECEIVER_TYPE_USER);
            selectParent.onChildSelectChanged(false, selectChildOrgCount, BaseBean.RECEIVER_TYPE_ORG);
            selectParent.onChildSelectChanged(false, selectChildAdhocCount, BaseBean.RECEIVER_TYPE_ADHOC);
            selectParent.onChildSelectChanged(false, selectChildLabelCount, BaseBean.RECEIVER_TYPE_LABEL);
            selectParent.onChildSelectChanged(isSelected, getReceiverType());
        }
        // Must come after the count updates above, because they read the counts that this call
        // resets to zero.
        removeSelectedChild();
        selectedManager.updateSelection(isSelected, this);
        // Undoing one item inside a selected ancestor deselects the ancestor and selects the
        // siblings instead.
        if (!isSelected && isParentSelected()) {//父节点被整体选择过，而子节点又找消单独选择该节点
            setOtherItemSelect();
        }

        // Selecting this node may complete the parent, which then checks itself and can climb
        // further.
        if (isSelected && null != selectParent && selectParent.isCanChecked()){
            selectParent.checkIsAllChildSelect();
        }
    }

    private void setOtherItemSelect() {
        if (null == selectParent){
            return;
        }
        // The parent is deselected first so that siblings selected below see no selected ancestor
        // and add their counts upward; if a higher ancestor was selected, the same split repeats
        // at that level.
        selectParent.setSelected(false);
        // Looks up this node's own sibling list; org, adhoc and label siblings are skipped only
        // when they share this node's type and id.
        OrgTreeBean selectgroup = selectedManager.getOrgTrees().get(getSelectPath());
        if (selectgroup == null){
            return;
        }
        for (OrgUserBean user : selectgroup.getUser()) {
            user.setSelected(true);
        }
        for (OrgInfoBean org : selectgroup.getOrg()) {
            if (this.getReceiverType() == RECEIVER_TYPE_ORG && !org.getId().equals(this.getId())) {
                org.setSelected(true);
            } else if (this.getReceiverType() != RECEIVER_TYPE_ORG) {
                org.setSelected(true);
            }
        }
        for (AuthAdhocBean adhoc : selectgroup.getAdhoc()) {
            if (this.getReceiverType() == RECEIVER_TYPE_ADHOC && !adhoc.getId().equals(this.getId())) {
                adhoc.setSelected(true);
            } else if (this.getReceiverType() != RECEIVER_TYPE_ADHOC) {
                adhoc.setSelected(true);
            }
        }
        for (AuthLabelBean label : selectgroup.getLabel()) {
            if (this.getReceiverType() == RECEIVER_TYPE_LABEL && !label.getId().equals(this.getId())) {
                label.setSelected(true);
            } else if (this.getReceiverType() != RECEIVER_TYPE_LABEL) {
                label.setSelected(true);
            }
        }

    }

    /**
     * Clears all selections under this node: selected children are deselected with handleChild
     * false, so ancestor counts are left alone, and unselected children with selected descendants
     * are cleared recursively.
     */
    public void removeSelectedChild() {
        OrgTreeBean group = selectedManager.getOrgTrees().get(getSelectPath() + "-" + getId());
        if (null == group){
            return;
        }
        for (OrgUserBean user : group.getUser()) {
            if (user.isSelected()) {
                user.setSelected(false, false);
            }
        }
        for (OrgInfoBean org : group.getOrg()) {
            if (org.isSelected()) {
                org.setSelected(false, false);
            } else if (org.getSelectChildTotalCount() > 0) {
                org.removeSelectedChild();
            }
        }
        for (AuthAdhocBean adhoc : group.getAdhoc()) {
            if (adhoc.isSelected()) {
                adhoc.setSelected(false, false);
            } else if (adhoc.getSelectChildTotalCount() > 0) {
                adhoc.removeSelectedChild();
            }
        }
        for (AuthLabelBean label : group.getLabel()) {
            if (label.isSelected()) {
                label.setSelected(false, false);
            } else if (label.getSelectChildTotalCount() > 0) {
                label.removeSelectedChild();
            }
        }
        
        // Counts are zeroed only after the children are cleared; adjusting ancestors is left to
        // the caller.
        selectChildLabelCount = 0;
        selectChildAdhocCount = 0;
        selectChildOrgCount = 0;
        selectChildUserCount = 0;
    }

    /**
     * Replaces the entry with the same select key in the parent's tree list with this object, then
     * repeats for the parent, so the tree map holds these instances along the path; it stops at
     * the first level with no entry or no match. The raw cast is needed because a wildcard-typed
     * list accepts no new element.
     */
    public void rebuildParentTree(){
        OrgTreeBean selectTree = selectedManager.getOrgTrees().get(getSelectPath());
        if(selectTree == null){
            return;
        }
        List<? extends BaseOrgBean> list  = getTreeList(selectTree);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getSelectKey().equals(getSelectKey())){
                index = i;
                break;
            }
        }
        if(index == -1){
            return;
        }
        ((List) list).set(index, this);
        if(selectParent == null){
            return;
        }
        selectParent.rebuildParentTree();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
