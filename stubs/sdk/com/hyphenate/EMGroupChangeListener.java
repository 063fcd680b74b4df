// Stand-in for the Easemob (Hyphenate) chat SDK (EMGroupChangeListener); not the vendor's code.
// Only the group events the chat server stand-in (com.hyphenate.chat.ImServer) plays.
package com.hyphenate;

public interface EMGroupChangeListener {

    // the logged-in account was removed from the group
    void onUserRemoved(String groupId, String groupName);

    // the group was dissolved
    void onGroupDestroyed(String groupId, String groupName);
}
