// Stand-in for the Easemob (Hyphenate) chat SDK chat manager (EMChatManager); not the vendor's
// code. Conversations and messages live in memory. Nothing reaches a chat server: a sent message
// is kept in its conversation, marked FAIL and reported to its status callback as an error.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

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

    public void sendMessage(EMMessage message) {
        String conversationId = message.getTo();
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId, message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            conversations.put(conversationId, conversation);
        }
        conversation.addMessage(message);
        fail(message);
    }

    public void downloadAttachment(EMMessage message) {
        fail(message);
    }

    // There is no file server either: the download is reported as failed at once.
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
        callback.onError(EMError.SERVER_NOT_REACHABLE, "chat server is not available");
    }

    private static void fail(EMMessage message) {
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onError(EMError.SERVER_NOT_REACHABLE, "chat server is not available");
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    public void ackMessageRead(String username, String msgId) throws HyphenateException {
        throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "chat server is not available");
    }

    // No message ever arrives, so the listener is not kept.
    public void addMessageListener(EMMessageListener listener) {
    }
}
