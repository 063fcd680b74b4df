// Stand-in for the EaseUI kit (EaseCustomChatRowProvider); not the vendor's code.
// Lets the app supply its own rows for the message list.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    // null lets the list use its plain text row
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
