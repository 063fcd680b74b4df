/*
 * Static helpers around the chat client's message and conversation APIs. A forward is built as a
 * text message, stamped with the current user by attachMessageMeta, given a MessageSendCallback
 * and sent through the client's chat manager. createAppShareMessage only builds a message and
 * leaves the recipient and sending to its caller. getSortedConversations orders conversations by
 * the timestamp lastTime reads.
 */
package app.album.picker;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds and sends chat messages: the sender's profile on every message, app links (msg_type 2)
 * and forwarded copies; and the conversation list, newest first.
 */
public class ChatMessageHelper {
    public static final String logTag = "ChatMessageHelper";

    /**
     * Puts the sender's profile on the message, so that the receiver can show it.
     */
    public static void attachMessageMeta(EMMessage message) {
        // The whole current-user object is serialized with the shared Gson and stored as one
        // string attribute.
        message.setAttribute("user_info", WhistleUtils.gson.toJson(WhistleApplication.instance.getCurrentUser()));
    }

    public static EMMessage createAppShareMessage(String appId, String appName, String appUrl, String appIconUrl, String networkUrl) {
        // The recipient is left null here; the body is the app name in brackets, so "Mail" becomes
        // "[Mail]".
        EMMessage message = EMMessage.createTxtSendMessage("[" + appName + "]", null);
        message.setAttribute("msg_type", 2);
        message.setAttribute("app_id", appId);
        message.setAttribute("app_name", appName);
        message.setAttribute("app_url", appUrl);
        message.setAttribute("app_icon_url", appIconUrl);
        message.setAttribute("network_url", networkUrl);
        return message;
    }

    /**
     * Sends a copy of the message, with its text and attributes, to a user or a group.
     */
    public static void forwardMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        // A body that is not text is forwarded as an empty text message, so only the copied
        // attributes carry its content over.
        String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        EMMessage forward = EMMessage.createTxtSendMessage(text, to);
        forward.setChatType(chatType);
        // A missing msg_type reads as 0 and is written to the forward as 0.
        int msgType = message.getIntAttribute("msg_type", 0);
        forward.setAttribute("msg_type", msgType);
        // Only string attributes from this fixed list are copied, and absent ones are skipped
        // rather than set to null.
        for (String key : new String[]{"app_id", "app_name", "app_url", "app_icon_url", "network_url", "file_name", "file_path", "file_type"}) {
            String value = message.getStringAttribute(key, null);
            if (value != null) {
                forward.setAttribute(key, value);
            }
        }
        // file_size is read as a long and copied only for msg_type 1; for any other type it is
        // dropped.
        if (msgType == 1) {
            forward.setAttribute("file_size", message.getLongAttribute("file_size", 0));
        }
        // Meta is added after the copy, so the forward carries the forwarder's profile, not that
        // of the original sender, whose user_info is not in the copied list.
        attachMessageMeta(forward);
        forward.setMessageStatusCallback(new MessageSendCallback(forward));
        EMClient.getInstance().chatManager().sendMessage(forward);
    }

    public static ArrayList<EMConversation> getSortedConversations() {
        ArrayList<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no loaded messages are left out, so the sort compares only real
            // last-message times.
            if (!conversation.getAllMessages().isEmpty()) {
                conversations.add(conversation);
            }
        }
        // Swapping the arguments (b before a) sorts by last message time, newest first;
        // Long.compare avoids the overflow that subtracting two timestamps could cause.
        Collections.sort(conversations, (a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return conversations;
    }

    public static long lastTime(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        // An empty conversation counts as time 0; otherwise the time of the last message in the
        // list is used.
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMsgTime();
    }
}
