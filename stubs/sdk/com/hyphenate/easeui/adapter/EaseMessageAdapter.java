// Stand-in for the EaseUI kit message list adapter (EaseMessageAdapter); not the vendor's code.
// Shows the messages of one conversation, oldest first. A new row is made for every item.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseMessageAdapter extends BaseAdapter {

    private final Context context;
    private final EaseChatFragment fragment;
    private final String conversationId;
    private final EaseCustomChatRowProvider rowProvider;
    private final EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private List<EMMessage> messages = new ArrayList<>();
    // download progress (percent) of file messages, by message id
    private final Map<String, Integer> progressMap = new HashMap<>();

    public EaseMessageAdapter(Context context, EaseChatFragment fragment, String conversationId,
                              EaseCustomChatRowProvider rowProvider,
                              EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.context = context;
        this.fragment = fragment;
        this.conversationId = conversationId;
        this.rowProvider = rowProvider;
        this.itemClickListener = itemClickListener;
    }

    public void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        notifyDataSetChanged();
    }

    public void stopPlayVoice() {
        fragment.stopPlayVoice();
    }

    public void updateProgressMap(String msgId, int progress) {
        progressMap.put(msgId, progress);
    }

    public void removeSingleProgress(String msgId) {
        progressMap.remove(msgId);
    }

    // null when no download of that message is in progress
    public Integer getProgress(String msgId) {
        return progressMap.get(msgId);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = messages.get(position);
        EaseChatRow row = rowProvider == null ? null : rowProvider.getCustomChatRow(message, position, this);
        if (row == null) {
            // Every message with no custom row is shown as a text row in this stub, whatever its
            // type; EaseUI's adapter chooses an image, voice, file or other row by the message's
            // type.
            row = new EaseChatRowText(context, message, position, this);
        }
        row.setUpView(itemClickListener);
        return row;
    }
}
