/*
 * Represents an ad hoc group in the organisation picker and records which authority groups have
 * selected it. Selection changes go through setSelectedFrom, which keeps the shared adhoc map in
 * WhistleApplication's device info in step. The group is put into that map with its first
 * selecting authority and removed when the last one goes. copySelectedFrom copies the current list
 * into tempSelectedFrom.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;
import com.prirarix.whistle.common.app.WhistleApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthAdhocBean extends BaseOrgBean implements Comparable<AuthAdhocBean> {
    private int receiverType = 3;
    
    @Expose(serialize=false)
    private List<AuthorityBean> selectedFrom = new ArrayList<>();//所属权限组
    @Expose(serialize=false)
    private List<AuthorityBean> tempSelectedFrom = new ArrayList<>();

    public void copySelectedFrom() {
        tempSelectedFrom.clear();
        tempSelectedFrom.addAll(selectedFrom);
    }

    @Override
    public String getId() {
        return this.getOrganization_id();
    }
    
    public int getReceiverType() {
        return receiverType;
    }
    
    public List<AuthorityBean> getSelectedFrom() {
        return selectedFrom;
    }

    public List<AuthorityBean> getTempSelectedFrom() {
        return tempSelectedFrom;
    }
    
    public List<? extends BaseOrgBean> getTreeList(OrgTreeBean orgTree) {
        return orgTree.getAdhoc();
    }
    
    @Override
    public boolean isCanChecked() {
        return super.isCanChecked();
    }
    
    @Override
    public boolean isSelectedFrom(AuthorityBean authority) {
        // Matches by authority_id, not object identity, so a different instance with the same id
        // counts as selected.
        for (AuthorityBean selectedAuth : this.selectedFrom) {
            if (selectedAuth.getAuthority_id().equals(authority.getAuthority_id())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isParentSelectedFrom(AuthorityBean authority) {
        return false;
    }
    
    public void removeSelected() {
        // Walks backwards because each setSelectedFrom call removes an entry from selectedFrom,
        // which would shift forward indices.
        for (int i = selectedFrom.size() - 1; i >= 0; i--) {
            AuthorityBean selectedAuth = selectedFrom.get(i);
            setSelectedFrom(selectedAuth, false);
        }
    }
    
    @Override
    public void removeSelectedFrom(AuthorityBean authority) {
        for (AuthorityBean selectedAuth : selectedFrom) {
            if (selectedAuth.getAuthority_id().equals(authority.getAuthority_id())) {
                this.selectedFrom.remove(selectedAuth);
                break;
            }
        }
    }
    
    @Override
    public int getSelectedChildCount(String authority_id) {
        return 0;
    }
    
    //如果通讯录被选择，权限组需修改
    @Override
    public void setSelectedFrom(AuthorityBean authority, boolean selected) {
        Map<String, AuthAdhocBean> authAdhos = WhistleApplication.instance.getDeviceInfo().getAdhocs();
        // Returning when the state already matches stops the same authority being added twice and
        // skips map updates that would change nothing.
        if(selected == isSelectedFrom(authority)) {
            return;
        }
        if(selected) {
            this.selectedFrom.add(authority);
            authAdhos.put(this.getId(), this);
        } else {
            this.removeSelectedFrom(authority);
            if(selectedFrom.size() == 0) {
                authAdhos.remove(this.getId());
            }
        }
    }

    public int compareTo (AuthAdhocBean other){
    	// Orders by id as a number, descending: comparing id 5 with id 3 gives -1, so 5 sorts
    	// first. It never returns 0, so equal ids compare as 1, and ids must parse as long.
    	if (Long.parseLong(other.getId()) < Long.parseLong(getId())) {
    		return -1;
    	}
        return 1;
    }
}
