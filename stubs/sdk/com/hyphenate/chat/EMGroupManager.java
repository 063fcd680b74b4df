// Stand-in for the Easemob (Hyphenate) chat SDK group manager (EMGroupManager); not the vendor's
// code. The chat server's groups are kept in memory (tests add them with addServerGroup); the
// client knows a group locally once it fetched it from there. Fetching needs a login.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    // the chat server's groups
    private final Map<String, EMGroup> serverGroups = new LinkedHashMap<>();
    // the groups this client has fetched
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    // The chat server's side: a group as the school backend made it there.
    public void addServerGroup(EMGroup group) {
        serverGroups.put(group.getGroupId(), group);
    }

    // null when the group was never fetched
    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    // Everything is already in memory.
    public void loadAllGroups() {
    }

    // The groups the logged-in account belongs to; they become known locally.
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = loggedInUser();
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : serverGroups.values()) {
            if (group.hasMember(user)) {
                EMGroup copy = group.copy();
                groups.put(copy.getGroupId(), copy);
                joined.add(copy);
            }
        }
        return joined;
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        loggedInUser();
        EMGroup group = serverGroups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        EMGroup copy = group.copy();
        groups.put(groupId, copy);
        return copy;
    }

    // The fetched copy already carries the members, so this only checks the group exists.
    public void fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        loggedInUser();
        if (!serverGroups.containsKey(groupId)) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
    }

    // No group event (removal, dissolution) is played here, so the listener is not kept.
    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    private static String loggedInUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }
}
