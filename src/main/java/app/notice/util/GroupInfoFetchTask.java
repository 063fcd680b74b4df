/*
 * Runnable that asks EaseUtils to fetch from the server the group a message was sent to, using its
 * recipient id, and then sends a local broadcast that the group info fetch succeeded.
 */
package app.notice.util;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUtils;

import app.util2.LocalBroadcastUtils;

public class GroupInfoFetchTask implements Runnable {

    public final EMMessage message;

    public GroupInfoFetchTask(ChatUtils chatPresenter, EMMessage message) {
        this.message = message;

    }

    @Override
    public void run() {
        EaseUtils.getGroupFromServer(message.getTo());
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_fetch_group_info_succeed");
    }
}
