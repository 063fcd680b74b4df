/*
 * Holds one page of an organization tree response as mapped by Gson: child departments, users,
 * custom groups, adhoc and label entries, their counts, and paging values such as offset, limit
 * and the search string. OrgUserBean finds these trees in a shared map and walks their org, user,
 * adhoc and label lists to select siblings. The map key is either organization id plus "_" plus
 * authority id, or a select path. The lists handed out are the stored ones, so edits made through
 * them stay in the tree.
 */
package com.prirarix.whistle.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeBean {

    private String org_title; // 组织名称
    private String orgErrorMsg; // 错误信息
    @SerializedName("group_announce")
    private String groupAnnounce; // 公告

    private int auth_type;
    private String parentId;

    /**
     * empty:1 --> 职权面为空(没有组织，没有个人，也没有群组)
     */
    private int empty;

    /**
     * 当前登录人的部门列表
     */
    private List<OrgInfoBean> my_org;

    private List<AuthAdhocBean> adhoc;

    private List<AuthLabelBean> label;

    /**
     * 部门列表
     */
    private List<OrgInfoBean> org;
    private int orgCount;

    private List<CustomOrgListBean.GroupInfo> group;

    /**
     * 个人列表
     */

    private List<OrgUserBean> user;
    private int userCount;
    /**
     * Gson fills this field from the JSON key "count". It is separate from userCount, which keeps
     * its own field name as key.
     */
    @SerializedName("count")
    private int userMemberCount; // 搜索部门人数

    /**
     * 分页
     */
    private String searchStr;
    private int labelCount;
    private int adhocCount;
    private int offset;
    private int limit;

    /**
     * The getters for adhoc, group, label, org and user create and store an empty list when the
     * field is null. Callers can therefore loop without null checks, and anything they add to the
     * returned list stays in this bean.
     */
    public List<AuthAdhocBean> getAdhoc() {
        if (adhoc == null) {
            adhoc = new ArrayList<>();
        }
        return adhoc;
    }

    public int getAdhocCount() {
        return adhocCount;
    }

    public int getAuth_type() {
        return auth_type;
    }

    public List<CustomOrgListBean.GroupInfo> getGroup() {
        if (group == null) {
            group = new ArrayList<>();
        }
        return group;
    }

    public String getGroupAnnounce() {
        return groupAnnounce;
    }

    public List<AuthLabelBean> getLabel() {
        if (label == null) {
            label = new ArrayList<>();
        }
        return label;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Unlike the other list getters, this one hands back null when the field was never set.
     */
    public List<OrgInfoBean> getMy_org() {
        return my_org;
    }

    public int getOffset() {
        return offset;
    }

    public List<OrgInfoBean> getOrg() {
        if(org == null){
            org = new ArrayList<>();
        }
        return org;
    }

    public int getOrgCount() {
        return orgCount;
    }

    public String getOrgErrorMsg() {
        return orgErrorMsg;
    }

    public String getOrg_title() {
        return org_title;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public List<OrgUserBean> getUser() {
        if (user == null) {
            user = new ArrayList<>();
        }
        return user;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getUserMemberCount() {
        return userMemberCount;
    }

    /**
     * Only 1 means empty; 0, which is the default when the key is missing, and any other value
     * give false.
     */
    public boolean isEmpty() {
        return 1 == empty;
    }

    /**
     * Null is accepted here, and the next getAdhoc call replaces it with a new empty list. The
     * same holds for the group, label, org and user setters.
     */
    public void setAdhoc(List<AuthAdhocBean> adhoc) {
        this.adhoc = adhoc;
    }

    public void setAdhocCount(int adhocCount) {
        this.adhocCount = adhocCount;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public void setGroup(List<CustomOrgListBean.GroupInfo> group) {
        this.group = group;
    }

    public void setLabel(List<AuthLabelBean> label) {
        this.label = label;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMy_org(List<OrgInfoBean> my_org) {
        this.my_org = my_org;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrg(List<OrgInfoBean> org) {
        this.org = org;
    }

    public void setOrgCount(int orgCount) {
        this.orgCount = orgCount;
    }

    public void setOrgErrorMsg(String orgErrorMsg) {
        this.orgErrorMsg = orgErrorMsg;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void setUser(List<OrgUserBean> user) {
        this.user = user;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserMemberCount(int userMemberCount) {
        this.userMemberCount = userMemberCount;
    }

}
