/*
 * Forwards two chat group events, the current user being removed and the group being dissolved, as
 * local broadcasts that carry the group's id and name in a Bundle.
 */
package app.notice.util;

import android.os.Bundle;

import com.hyphenate.EMGroupChangeListener;

import app.util2.LocalBroadcastUtils;

/**
 * Turns chat group events into local broadcasts. Screens showing the group listen for them and
 * close, reading "groupId" and "groupName" from the extras.
 */
public class ChatGroupChangeListener implements EMGroupChangeListener {
    public final ChatUtils chatUtils;

    public ChatGroupChangeListener(ChatUtils chatUtils) {
        this.chatUtils = chatUtils;
    }

    /**
     * The current user was removed from the group.
     */
    public void onUserRemoved(String groupId, String groupName) {
        sendGroupAction("com.prirarix.whistle.action_emgroup_user_removed", groupId, groupName);
    }

    /**
     * The group was dissolved by its owner.
     */
    public void onGroupDestroyed(String groupId, String groupName) {
        sendGroupAction("com.prirarix.whistle.action_emgroup_destroy", groupId, groupName);
    }

    /**
     * Static, so other code can send the same broadcast. Receivers read the exact keys "groupId"
     * and "groupName", so renaming either key breaks them.
     */
    public static void sendGroupAction(String action, String groupId, String groupName) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        LocalBroadcastUtils.sendActionWithExtras(action, bundle);
    }
}
