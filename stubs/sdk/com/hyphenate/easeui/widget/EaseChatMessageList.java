// Stand-in for the EaseUI kit message list (EaseChatMessageList); not the vendor's code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatMessageList extends ListView {

    public interface MessageListItemClickListener {

        // true when the click was handled and the row should do nothing more
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    private EaseMessageAdapter adapter;

    public EaseChatMessageList(Context context) {
        super(context);
    }

    public void init(EaseChatFragment fragment, String conversationId, EaseCustomChatRowProvider rowProvider,
                     MessageListItemClickListener itemClickListener) {
        adapter = new EaseMessageAdapter(getContext(), fragment, conversationId, rowProvider, itemClickListener);
        setAdapter(adapter);
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
            // Refreshing here always jumps to the last row; in the kit, refresh() keeps the scroll
            // position and refreshSelectLast() is the call that scrolls to the end.
            setSelection(adapter.getCount() - 1);
        }
    }

    // the row on screen that shows this message, or null
    public EaseChatRow getChatRowById(String msgId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EaseChatRow && ((EaseChatRow) child).message.getMsgId().equals(msgId)) {
                return (EaseChatRow) child;
            }
        }
        return null;
    }
}
