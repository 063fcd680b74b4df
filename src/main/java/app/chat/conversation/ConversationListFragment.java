/*
 * Shows the user's chat conversations in a ListView. The adapter holds its own copy of
 * ChatMessageHelper's sorted conversations, and refresh reloads that copy on every onResume and
 * whenever the local unread-changed broadcast arrives. The receiver is registered in
 * createContentView and unregistered in onDestroy. Each row shows a name and avatar, the last text
 * message, its time and an unread badge capped at 99+. Tapping a row opens a chat for that row's
 * conversation id.
 */
package app.chat.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;

import java.util.ArrayList;
import java.util.List;

import app.album.picker.ChatMessageHelper;
import app.inject.BaseWhistlePresenter;
import app.notice.ui.ViewHolders;
import app.notice.util.DateUtils;
import app.util2.LocalBroadcastUtils;

/**
 * The chat tab: the conversations, newest first, with their last message and unread count; a
 * group the user has left is dropped (GroupConversationTask).
 */
public class ConversationListFragment extends BaseWhistlePresenter {
    public ListView listView;
    public ConversationAdapter listAdapter;

    /**
     * Created with the fragment, so the same instance can be registered at 62 and unregistered at
     * 75; registering a new instance each time would leave the old one unreachable for
     * unregisterReceiver2.
     */
    public final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBar.setTitleName(getString(R.string.conversation_title));
        listView = new ListView(getContext());
        listAdapter = new ConversationAdapter(this);
        listView.setAdapter(listAdapter);
        // With no empty view, an empty conversation list shows as a blank ListView.
        listView.setEmptyView(null);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The ListView has no header rows, so the click position indexes straight into the
            // adapter's list, which refresh keeps in the order the rows are drawn.
            EMConversation conversation = listAdapter.conversations.get(position);
            if (conversation.isGroup()) {
                WhistleUtils.startSingleChat(getContext(), conversation.conversationId());
            } else {
                WhistleUtils.startChatWithUser(getContext(), conversation.conversationId(), conversation.conversationId(), "");
            }
        });
        // This pairs with the unregister in onDestroy; if it were moved elsewhere, the unregister
        // would have to move with it.
        LocalBroadcastUtils.registerActions(unreadReceiver, "com.prirarix.whistle.converastion_unread_changed");
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(unreadReceiver);
    }

    public void refresh() {
        // The guard makes a broadcast or resume that comes before createContentView has built the
        // adapter do nothing, instead of failing on null.
        if (listAdapter != null) {
            // Clearing first makes the list a full replacement; addAll alone would add every
            // conversation again on each refresh.
            listAdapter.conversations.clear();
            listAdapter.conversations.addAll(ChatMessageHelper.getSortedConversations());
            listAdapter.notifyDataSetChanged();
        }
    }

    public static class ConversationAdapter extends BaseAdapter {
        public final ConversationListFragment fragment;
        /**
         * Only refresh fills this list; getView and the click listener read from it without
         * copying.
         */
        public final List<EMConversation> conversations = new ArrayList<>();

        public ConversationAdapter(ConversationListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the plain positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
                holder = new ViewHolders().new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolder) convertView.getTag();
            }
            EMConversation conversation = conversations.get(position);
            List<EMMessage> messages = conversation.getAllMessages();
            // The last message is the newest one held in memory; with no messages it is null, and
            // the message and time texts at 134 and 136 are then blank.
            EMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            CustomHeadView head = holder.findView(R.id.chv_head);
            TextView name = holder.findTextView(R.id.name);
            if (conversation.isGroup()) {
                name.setText(conversation.conversationId());
                // The group row first shows the raw conversation id as its name;
                // GroupConversationTask gets this adapter, the id, the row's holder and the
                // conversation, and runs on its own thread, so getView returns before it ends.
                new Thread(new GroupConversationTask(this, conversation.conversationId(), holder, conversation)).start();
            } else {
                // For a one-to-one conversation the conversation id is looked up as a user id; an
                // unknown user keeps the id as the name and leaves the avatar as it is.
                UserBean user = fragment.application3.userInfoStore.getUserInfo(conversation.conversationId());
                name.setText(user == null ? conversation.conversationId() : user.getName());
                if (user != null) {
                    head.setUserBean(user);
                }
            }
            // Only text bodies are shown; for any other kind of message the text is blank.
            holder.findTextView(R.id.message).setText(last != null && last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
            holder.findTextView(R.id.time).setText(last == null ? "" : DateUtils.formatMessageTime(last.getMsgTime()));
            int unread = conversation.getUnreadMsgCount();
            TextView unreadView = holder.findTextView(R.id.unread_msg_number);
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // For example, 5 shows "5" and 150 shows "99+"; at 0 the text is set but the view is
            // already hidden.
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }
    }
}
