// Stand-in for the Easemob (Hyphenate) chat SDK chat manager (EMChatManager); not the vendor's
// code. Conversations and messages live in memory. The chat server is played here too: a message
// sent by the logged-in account is accepted at once (SUCCESS, its status callback told so), and
// deliverMessage() is how the server hands a message to this account (tests use it).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> messageListeners = new ArrayList<>();

    public EMConversation getConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    // Everything is already in memory.
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String conversationId, boolean deleteMessages) {
        return conversations.remove(conversationId) != null;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    // Messages are held by reference, so a changed message is already up to date; true when it
    // belongs to a conversation here.
    public boolean updateMessage(EMMessage message) {
        return getMessage(message.getMsgId()) != null;
    }

    // The conversation of a message: the group of a group message, else the other side.
    private EMConversation conversationOf(EMMessage message) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        String conversationId = group ? message.getTo() : message.getUserName();
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId, group
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    // The message is kept in its conversation; only a logged-in account can send.
    public void sendMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (EMClient.getInstance().getCurrentUser() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // The chat server's side: delivers a message sent to the logged-in account (or to one of its
    // groups). It is kept unread in its conversation and the message listeners are told.
    public void deliverMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationOf(message).receiveMessage(message);
        for (EMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    // Attachments stay where the message's body points; a missing file cannot be fetched.
    public void downloadAttachment(EMMessage message) {
        String localUrl = message.getBody() instanceof EMVoiceMessageBody
                ? ((EMVoiceMessageBody) message.getBody()).getLocalUrl()
                : message.getBody() instanceof EMImageMessageBody ? ((EMImageMessageBody) message.getBody()).getLocalUrl() : null;
        EMCallBack callback = message.getMessageStatusCallback();
        if (localUrl != null && new File(localUrl).isFile()) {
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.SERVER_NOT_REACHABLE, "attachment not found");
            }
        }
    }

    // The chat server keeps no files, so such a download fails at once.
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
        callback.onError(EMError.SERVER_NOT_REACHABLE, "file not found on the chat server");
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    // Tells the sender the message was read; needs a login.
    public void ackMessageRead(String username, String msgId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMMessage message = getMessage(msgId);
        if (message != null) {
            message.setAcked(true);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
