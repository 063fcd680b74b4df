/*
 * Represents a label receiver that can be chosen under one or more authorities, and keeps those
 * authorities in selectedFrom. Selecting it from its first authority adds it to the shared label
 * map from the application's device info, keyed by its organization id. Removing its last
 * authority takes it back out of that map. copySelectedFrom snapshots the live list into
 * tempSelectedFrom, and compareTo orders labels by numeric id, largest first.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthLabelBean extends BaseOrgBean implements Comparable<AuthLabelBean>{
    /**
     * Always the label receiver type; no code here changes it.
     */
    private int receiverType = RECEIVER_TYPE_LABEL;

    /**
     * Authorities this label is selected under; entries are matched by authority_id, not by object
     * identity.
     */
    @Expose(serialize = false)
    private List<AuthorityBean> selectedFrom;

    @Expose(serialize = false)
    private List<AuthorityBean> tempSelectedFrom;

    public AuthLabelBean(){
        selectedFrom = new ArrayList<AuthorityBean>();
        tempSelectedFrom = new ArrayList<AuthorityBean>();
    }

    public void copySelectedFrom(){
        // Clearing first keeps repeated snapshots from piling up duplicate entries.
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }

    @Override
    public String getId() {
        return getOrganization_id();
    }

    @Override
    public int getSelectedChildCount(String authId) {
        return 0;
    }

    @Override
    public int getReceiverType() {
        return receiverType;
    }

    public List<AuthorityBean> getSelectedFrom() {
        return selectedFrom;
    }

    public List<AuthorityBean> getTempSelectedFrom() {
        return tempSelectedFrom;
    }

    @Override
    public List<? extends BaseOrgBean> getTreeList(OrgTreeBean tree) {
        return tree.getLabel();
    }

    @Override
    public boolean isCanChecked() {
        return super.isCanChecked();
    }

    @Override
    public boolean isParentSelectedFrom(AuthorityBean authority) {
        return false;
    }

    @Override
    public boolean isSelectedFrom(AuthorityBean authority) {
        for (AuthorityBean ab : selectedFrom) {
            if (ab.getAuthority_id().equals(authority.getAuthority_id())){
                return true;
            }
        }
        return false;
    }

    public void removeSelected() {
        // Walks backwards because each setSelectedFrom call removes the entry at i; once the list
        // is empty the label also leaves the shared map.
        for (int i = selectedFrom.size() - 1; i >= 0; i--) {
            AuthorityBean authority = selectedFrom.get(i);
            setSelectedFrom(authority, false);
        }
    }

    @Override
    public void removeSelectedFrom(AuthorityBean authority) {
        for (AuthorityBean ab : selectedFrom) {
            if (ab.getAuthority_id().equals(authority.getAuthority_id())){
                selectedFrom.remove(ab);
                break;
            }
        }
    }

    @Override
    public void setSelectedFrom(AuthorityBean authority, boolean bool) {
        Map<String, AuthLabelBean> selectedLabels = WhistleApplication.instance.getDeviceInfo().getLabels();
        // An unchanged state returns early, so adding the same authority_id a second time does not
        // store it twice.
        if (bool == isSelectedFrom(authority)) {
            return;
        }
        if (bool) {
            selectedFrom.add(authority);
            selectedLabels.put(getId(), this);
        }else {
            removeSelectedFrom(authority);
            if (selectedFrom.size() == 0){
                selectedLabels.remove(getId());
            }
        }
    }

    @Override
    public int compareTo(AuthLabelBean lableBean) {//降序
        // Ids must parse as long; with ids 7 and 3, comparing 7 to 3 gives -1 so 7 sorts first,
        // and equal ids give 1.
        return Long.parseLong(lableBean.getId()) < Long.parseLong(getId()) ? -1 : 1;
    }
}
