/*
 * Fetches the chat's group from the server by chatId. It broadcasts the group-info-fetched action
 * when the result is a different object from the group captured at construction. As a Runnable it
 * can be handed to a thread or executor.
 */
package app.chat.group;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import app.util2.LocalBroadcastUtils;

public class GroupInfoFetchTask implements Runnable {
    public final ChatActivity activity;
    public final EMGroup group;

    public GroupInfoFetchTask(ChatActivity activity, EMGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void run() {
        final EMGroup group = EaseUtils.getGroupFromServer(activity.chatId);
        // The check compares references, so a newly built group, or a null result against a held
        // group, triggers the broadcast. The local variable shadows the field, hence this.group.
        if (this.group != group) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_fetch_group_info_succeed");
        }
    }
}
