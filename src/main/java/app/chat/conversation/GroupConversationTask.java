package app.chat.conversation;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.widget.CustomHeadView;

import java.util.List;

import app.util2.LocalBroadcastUtils;
import app.notice.ui.ViewHolders;

public class GroupConversationTask implements Runnable {
    public final ConversationListFragment.ConversationAdapter holder;
    public final String groupId;
    public final ViewHolders.ViewHolder viewHolder;
    public final EMConversation conversation;

    public GroupConversationTask(ConversationListFragment.ConversationAdapter holder, String groupId, ViewHolders.ViewHolder viewHolder, EMConversation conversation) {
        this.holder = holder;
        this.groupId = groupId;
        this.viewHolder = viewHolder;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        final EMGroup group = EaseUtils.getGroupFromServer(groupId);
        boolean inGroup = true;
        if (group == null) {
            inGroup = false;
        } else {
            List<String> mList = EaseUtils.getMemberList(group);
            if (!mList.contains(WhistleApplication.instance2.getCurrentUser().getJid().toLowerCase())) {
                inGroup = false;
            }
        }
        if (!inGroup) {
            // The current user is no longer a member: drop the conversation
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                    holder.conversations.remove(conversation);
                    holder.fragment.listAdapter.notifyDataSetChanged();
                    EaseUI.getInstance().getNotifier().cancelNotification(groupId);
                    if (conversation.getUnreadMsgCount() > 0) {
                        conversation.markAllMessagesAsRead();
                        LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
                    }
                }
            };
            holder.fragment.application3.mainHandler.post(runnable);
        } else {
            WhistleApplication.instance2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TextView name = (TextView) viewHolder.findTextView(R.id.name);
                    name.setText(group == null ? "" : group.getGroupName());
                    CustomHeadView chv = (CustomHeadView) viewHolder.findView(R.id.chv_head);
                    chv.setUserGroup(group);
                }
            });
        }
    }
}
