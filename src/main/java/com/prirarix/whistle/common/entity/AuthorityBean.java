/*
 * Represents an authority node in the receiver tree, identified and named by authority_id and
 * authority_name. It cannot be checked, never records other nodes as selected under it, and keeps
 * its own selected flag instead of asking the shared selection cache.
 */
package com.prirarix.whistle.common.entity;

import java.util.ArrayList;
import java.util.List;

public class AuthorityBean extends BaseOrgBean {

    private String authority_id;
    private String authority_name;
    private String describe;

    /**
     * Same values as RECEIVER_TYPE_ADHOC and RECEIVER_TYPE_LABEL in BaseBean.
     */
    public static final int AUTH_TYPE_ADHOC = 3;
    public static final int AUTH_TYPE_LABEL = 4;

    private boolean isSelected = false;

    @Override
    public String getId(){
        return authority_id;
    }

    @Override
    public String getName() {
        return authority_name;
    }

    public int getSelectedChildCount(String authId) { return 0; }

    @Override
    public int getReceiverType() {
        return RECEIVER_TYPE_AUTH;
    }

    @Override
    public List<? extends BaseOrgBean> getTreeList(OrgTreeBean tree) {
        // A fresh empty list means rebuildParentTree finds no match for this node and stops there.
        return new ArrayList<BaseOrgBean>();
    }

    public String getAuthority_id() {
        return authority_id;
    }

    public void setAuthority_id(String authority_id) {
        this.authority_id = authority_id;
    }

    public String getAuthority_name() {
        return authority_name;
    }

    public void setAuthority_name(String authority_name) {
        this.authority_name = authority_name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Because this returns false, a child's isParentSelected stops at this node without checking
     * whether it is selected.
     */
    @Override
    public boolean isCanChecked() {
        return false;
    }

    @Override
    public boolean isParentSelectedFrom(AuthorityBean authority) {
        return false;
    }

    @Override
    public boolean isSelectedFrom(AuthorityBean authority) {
        return false;
    }

    @Override
    public void setSelectedFrom(AuthorityBean authority, boolean bool) {
    }

    @Override
    public void removeSelectedFrom(AuthorityBean authority) {
    }

    /**
     * Overrides only the one-argument form, so it skips parent count updates and the shared cache;
     * the two-argument form still runs the base logic.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
