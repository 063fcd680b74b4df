/*
 * Base for every receiver node: subclasses supply the id, the name and one of the receiver type
 * codes, and each node may point at a select parent. Walking those parents builds a path string
 * that the org tree code uses as a map key.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.Expose;

public abstract class BaseBean {
    public static final int RECEIVER_TYPE_GROUP = 0;
    public static final int RECEIVER_TYPE_ORG = 1;
    public static final int RECEIVER_TYPE_USER = 2;
    public static final int RECEIVER_TYPE_ADHOC = 3;
    public static final int RECEIVER_TYPE_LABEL = 4;
    public static final int RECEIVER_TYPE_AUTH = 5;

    public abstract String getId();
    public abstract int getReceiverType();
    public abstract String getName();

    @Expose(serialize = false)
    public BaseOrgBean selectParent;

    public String getSelectKey(){
        return getId();
    }

    public void setSelectParent(BaseOrgBean parent){
        selectParent = parent;
    }

    public String getSelectPath(){
        // A root yields an empty path; a node under A, which sits under root R, yields "-R-A".
        if(selectParent == null){
            return "";
        }
        return selectParent.getSelectPath()+"-" + selectParent.getId();
    }

    public BaseOrgBean getSelectParent() {
        return selectParent;
    }
}
