// Stand-in for the Easemob (Hyphenate) chat SDK group manager (EMGroupManager); not the vendor's
// code. Groups only come from the chat server, which does not exist here: no group is known
// locally, and every server call throws HyphenateException.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMGroupManager {

    public EMGroup getGroup(String groupId) {
        return null;
    }

    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        throw notAvailable();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        throw notAvailable();
    }

    public void fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        throw notAvailable();
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
    }

    private static HyphenateException notAvailable() {
        return new HyphenateException(EMError.SERVER_NOT_REACHABLE, "chat server is not available");
    }
}
