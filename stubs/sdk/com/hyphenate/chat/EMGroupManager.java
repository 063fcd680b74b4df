// Stand-in for the Easemob (Hyphenate) chat SDK group manager (EMGroupManager); not the vendor's
// code. The groups live on the chat server (ImServer); the client knows a group locally once it
// fetched it from there. Fetching needs a login. The group change listeners hear from the server
// when the account was removed from a group or a group was dissolved; the local copy goes then.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    // the groups this client has fetched
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> groupChangeListeners = new ArrayList<>();

    // null when the group was never fetched
    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    // Everything is already in memory.
    public void loadAllGroups() {
    }

    // The groups the logged-in account belongs to; they become known locally.
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        List<EMGroup> joined = ImServer.get().joinedGroups(loggedInUser());
        for (EMGroup group : joined) {
            groups.put(group.getGroupId(), group);
        }
        return joined;
    }

    // Only a member gets the group.
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = ImServer.get().group(groupId, loggedInUser());
        groups.put(groupId, group);
        return group;
    }

    // The fetched copy already carries the members, so this only checks the group is the member's.
    public void fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        // cursor and pageSize are ignored and nothing is returned, where the library returns one
        // page of member names with the cursor for the next.
        ImServer.get().group(groupId, loggedInUser());
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    // The server's news: the logged-in account is no longer in the group.
    void userRemoved(String groupId, String groupName) {
        groups.remove(groupId);
        for (EMGroupChangeListener listener : new ArrayList<>(groupChangeListeners)) {
            listener.onUserRemoved(groupId, groupName);
        }
    }

    // The server's news: the group was dissolved.
    void groupDestroyed(String groupId, String groupName) {
        groups.remove(groupId);
        for (EMGroupChangeListener listener : new ArrayList<>(groupChangeListeners)) {
            listener.onGroupDestroyed(groupId, groupName);
        }
    }

    private static String loggedInUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }
}
