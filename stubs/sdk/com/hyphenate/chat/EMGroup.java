// Stand-in for the Easemob (Hyphenate) chat SDK group (EMGroup); not the vendor's code.
// Groups are made on the chat server (ImServer.createGroup); the client holds copies fetched
// from there.
package com.hyphenate.chat;

import java.util.ArrayList;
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
        this.adminList = new ArrayList<>(adminList);
        this.members = new ArrayList<>(members);
    }

    // the copy a client gets from the server
    EMGroup copy() {
        return new EMGroup(groupId, groupName, owner, adminList, members);
    }

    // Takes a plain member or admin out; false when the account is none of them.
    boolean removeMember(String username) {
        return adminList.remove(username) | members.remove(username);
    }

    // true when the account is the owner, an admin or a member
    boolean hasMember(String username) {
        return owner.equals(username) || adminList.contains(username) || members.contains(username);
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
