// Stand-in for the Easemob (Hyphenate) chat SDK group (EMGroup); not the vendor's code.
// Groups come from the chat server, which does not exist here, so the stand-in managers never
// hand one out; the constructor is for tests.
package com.hyphenate.chat;

import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> adminList;
    private final List<String> members;

    public EMGroup(String groupId, String groupName, String owner, List<String> adminList, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.adminList = adminList;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getAdminList() {
        return adminList;
    }

    public List<String> getMembers() {
        return members;
    }

    // owner, admins and plain members together
    public int getMemberCount() {
        return 1 + adminList.size() + members.size();
    }
}
