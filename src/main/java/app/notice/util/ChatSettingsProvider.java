/*
 * Tells the chat library how to alert on incoming messages: vibration and sound are always off,
 * the speaker is always on, and whether to notify depends on the message.
 */
package app.notice.util;

import android.app.Activity;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.easeui.controller.EaseUI;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.chat.view.ChatActivity;

public class ChatSettingsProvider implements EaseUI.EaseSettingsProvider {
    public final WhistleApplication app;

    public ChatSettingsProvider(ChatUtils chatHelper, WhistleApplication app) {
        this.app = app;
    }

    @Override
    public boolean isMsgVibrateAllowed(EMMessage message) {
        return false;
    }

    @Override
    public boolean isMsgSoundAllowed(EMMessage message) {
        return false;
    }

    @Override
    public boolean isMsgNotifyAllowed(EMMessage message) {
        // A null message is allowed to notify.
        if (message == null) {
            return true;
        }

        // Group messages notify unless the group is rejected. Single-chat messages notify unless
        // the current activity is a resumed ChatActivity whose chatId equals the sender, meaning
        // the user is already viewing that chat.
        if (message.getChatType() == ChatType.GroupChat) {
            return !app.imSettingManager.isGroupRejected(message.getTo());
        } else {
            final boolean isInChatPage;
            final Activity curActivity = app.currentActivity;
            if (curActivity instanceof ChatActivity) {
                final ChatActivity chatActivity = (ChatActivity) curActivity;
                isInChatPage = chatActivity.chatId.equals(message.getFrom()) && chatActivity.isAlreadyResumed();
            } else {
                isInChatPage = false;
            }
            return !isInChatPage;
        }
    }

    @Override
    public boolean isSpeakerOpened() {
        return true;
    }
}
