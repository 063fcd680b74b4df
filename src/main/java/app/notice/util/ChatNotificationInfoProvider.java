/*
 * Supplies the chat library's notifier with the text, title, icons and launch intent for
 * new-message notifications. The text is the library's message digest, with bracketed tokens in
 * text messages replaced by a placeholder and the conversation name put in front. In group chats a
 * mention notice is added in front when the user was mentioned. The launch intent opens the chat
 * screen, or the welcome screen with the same extras when the app is not in the foreground.
 */
package app.notice.util;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.ChatType;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public class ChatNotificationInfoProvider implements EaseNotifier.EaseNotificationInfoProvider {
    public final WhistleApplication app;

    public ChatNotificationInfoProvider(ChatUtils chatHelper, WhistleApplication app) {
        this.app = app;
    }

    public final String buildDigest(EMMessage message) {
        String digest = EaseCommonUtils.getMessageDigest(message, app);
        if (message.getType() == Type.TXT) {
            // Any bracketed run of 3 to 10 characters becomes the placeholder, e.g. "hi [smile]"
            // gives "hi [表情]".
            digest = digest.replaceAll("\\[.{3,10}\\]", "[表情]");
        }
        return ChatUtils.getConversationName(message) + ": " + digest;
    }

    @Override
    public String getDisplayedText(EMMessage message) {
        String digest = buildDigest(message);
        if (message.getChatType() == ChatType.GroupChat) {
            // isAtMeMsg checks only this message, while getLatestText asks whether the group has
            // any mention of the user.
            if (EaseAtMessageHelper.get().isAtMeMsg(message)) {
                digest = app.getResources().getString(R.string.were_mentioned) + digest;
            }
        }
        return digest;
    }

    @Override
    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
        String digest = buildDigest(message);
        if (message.getChatType() == ChatType.GroupChat) {
            if (EaseAtMessageHelper.get().hasAtMeMsg(message.getTo())) {
                digest = app.getResources().getString(R.string.were_mentioned) + digest;
            }
        }
        return digest;
    }

    @Override
    public String getTitle(EMMessage message, int messageNum) {
        // Counts above one go into the title, e.g. 3 gives "聊天【3条】".
        if (messageNum > 1) {
            return "聊天【" + messageNum + "条】";
        }
        return "聊天";
    }

    @Override
    public int getSmallIcon(EMMessage message) {
        return R.drawable.notification_notice_head_h;
    }

    @Override
    public Intent getLaunchIntent(EMMessage message) {
        String digest = EaseCommonUtils.getMessageDigest(message, app);
        if (message.getType() == Type.TXT) {
            // This digest uses a 2-to-3-character pattern instead of buildDigest's, has no
            // conversation-name prefix, and travels as the "message" extra.
            digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
        }

        Intent chatIntent = new Intent();
        chatIntent.setClass(app, ChatActivity.class);
        chatIntent.setAction(Intent.ACTION_MAIN);
        chatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        chatIntent.putExtra("type", 1);
        chatIntent.putExtra("message", digest);
        chatIntent.putExtra("statusbar", true);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For group messages getTo() is the group id; for single chats the sender's user name is
        // the uid.
        if (message.getChatType() == ChatType.GroupChat) {
            chatIntent.putExtra("uid", message.getTo());
            chatIntent.putExtra("chatType", 2);
            WhistleUtils.putChatExtras(message.getTo(), chatIntent);
        } else {
            String otherUid = message.getUserName();
            // The user id serves as the display name when no stored profile exists.
            String otherName = otherUid;
            final UserBean userBean = WhistleApplication.instance.userInfoStore.getUserInfo(otherUid);
            if (userBean != null) {
                otherName = userBean.getName();
            }
            // A sender id of "admin" marks the chat as a service conversation.
            chatIntent.putExtra("key_is_for_service", "admin".equals(message.getUserName()));
            chatIntent.putExtra("uid", message.getUserName());
            chatIntent.putExtra("name", otherName);
            chatIntent.putExtra("chatType", 1);
            WhistleUtils.putChatExtras(message.getUserName(), chatIntent);
        }

        if (!WhistleApplication.instance.isInForeground) {
            // Copying chatIntent keeps every extra, action, category and flag, so the welcome
            // screen receives the same chat details.
            final Intent welcomeIntent = new Intent(chatIntent);
            welcomeIntent.setClass(app, WelcomeActivity.class);
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return welcomeIntent;
        }
        return chatIntent;
    }

    @Override
    public int getLargeIcon(EMMessage message) {
        return R.drawable.icon;
    }
}
