/*
 * Models a list of custom groups in which each GroupInfo acts as a BaseOrgBean node in an
 * organization tree. GroupInfo reports its group id and URL-decoded name as the node's id and
 * name. It answers the selection callbacks with fixed values, so no selection state lives here.
 * The counts record how many organization, label, self-built and user members a group holds.
 */
package com.prirarix.whistle.common.entity;

import java.net.URLDecoder;
import java.util.List;

public class CustomOrgListBean {

    private List<GroupInfo> group_info;

    public List<GroupInfo> getGroup_info() {
        return group_info;
    }

    public void setGroup_info(List<GroupInfo> group_infoList) {
        this.group_info = group_infoList;
    }

    public static class GroupInfo extends BaseOrgBean implements Comparable<CustomOrgListBean.GroupInfo> {

        private String group_id;
        private String group_name;
        private int org_count;    //自定义群包含的组织群组总数
        private int label_count;    //自定义群包含的标签群组总数
        private int adhoc_count;    //自定义群包含的自建群总数
        private int user_count; //自定义群包含的用户总数
        /**
         * Starts at 0 and is reported through getReceiverType until setReceiverType changes it.
         */
        private int receiverType = 0;
        @Override
        public List<? extends BaseOrgBean> getTreeList(OrgTreeBean bean) {
            return bean.getGroup();
        }

        @Override
        public boolean isCanChecked() {
            return super.isCanChecked();
        }

        @Override
        public void setSelectedFrom(AuthorityBean currentAuth, boolean ifQueryStructure) {
        }

        @Override
        public String getId() {

            return getGroup_id();
        }

        @Override
        public String getName() {
            return getGroup_name();
        }

        @Override
        public int getSelectedChildCount(String exceptionId) {
            return 0;
        }

        @Override
        public boolean isSelectedFrom(AuthorityBean currentAuth) {
            return false;
        }

        @Override
        public boolean isParentSelectedFrom(AuthorityBean currentAuth) {
            return false;
        }

        @Override
        public void removeSelectedFrom(AuthorityBean currentAuth) {
        }

        @Override
        public int compareTo(GroupInfo another) {
            if(Long.parseLong(another.getGroup_id()) < Long.parseLong(getGroup_id())){
                return -1;
            }else{
                return 1;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || !(o instanceof GroupInfo)) return false;
            GroupInfo that = (GroupInfo) o;
            // Only group_id decides equality; two null ids count as equal, and names and counts
            // are ignored.
            return (group_id == null ? that.getGroup_id() == null : group_id.equals(that.getGroup_id()));
        }


        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {

            // Decodes percent escapes and '+' as UTF-8, so "a%20b+c" yields "a b c". If decoding
            // throws, for example on a bad escape or a null name, the stack trace is printed and
            // the raw value is returned.
            try {
                return URLDecoder.decode(group_name, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return group_name;
            }
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        /**
         * Gives the stored name without decoding, for callers that need the encoded form.
         */
        public String getRawGroup_name() {
            return group_name;
        }
        public int getOrg_count() {
            return org_count;
        }

        public void setOrg_count(int org_count) {
            this.org_count = org_count;
        }

        public int getLabel_count() {
            return label_count;
        }

        public void setLabel_count(int label_count) {
            this.label_count = label_count;
        }

        public int getAdhoc_count() {
            return adhoc_count;
        }

        public void setAdhoc_count(int adhoc_count) {
            this.adhoc_count = adhoc_count;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }


        @Override
        public int getReceiverType() {
            return receiverType;
        }
        public void setReceiverType(int receiverType) {
            this.receiverType = receiverType;
        }
    }
}
