// Stand-in for the Easemob (Hyphenate) chat SDK chat manager (EMChatManager); not the vendor's
// code. Conversations and messages live in memory. A message sent by the logged-in account is
// accepted by the server at once (SUCCESS, its status callback told so), and deliverMessage() is
// how the chat server (ImServer) hands a message to this account. Files (a picture's original)
// are fetched over HTTP from where the message says they are kept.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /**
     * deleteMessages is ignored, so the conversation always goes with all its messages, where the
     * library keeps the stored messages when it is false.
     */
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

    // The message is kept in its conversation; only a logged-in account can send, to a group only its members.
    public void sendMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
        // The outcome is set and reported before sendMessage returns, on the caller's thread,
        // while the library sends in the background and calls the status callback later from
        // another thread.
        EMCallBack callback = message.getMessageStatusCallback();
        if (EMClient.getInstance().getCurrentUser() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // the server takes a group message from its members only
            try {
                ImServer.get().group(message.getTo(), EMClient.getInstance().getCurrentUser());
            } catch (HyphenateException e) {
                message.setStatus(EMMessage.Status.FAIL);
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
                return;
            }
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // The chat server's side: delivers a message sent to the logged-in account (or to one of its
    // groups). It is kept unread in its conversation and the message listeners are told. A
    // received picture gets its place on this device, where its original goes once downloaded.
    public void deliverMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        Context context = EMClient.getInstance().context;
        if (message.getBody() instanceof EMImageMessageBody && context != null) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            if (body.getLocalUrl() == null && body.getRemoteUrl() != null) {
                String name = body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf('/') + 1);
                body.setLocalUrl(new File(context.getFilesDir(), "chat/image/" + message.getMsgId() + "_" + name).getPath());
            }
        }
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
        // Nothing is fetched: only a file already at the local path counts, and the callback runs
        // before this returns, where the library downloads the attachment from the server in the
        // background.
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

    // Downloads the file at remoteUrl to localPath on a thread of its own, the headers sent with
    // the request; the callback hears the progress (in percent) and the outcome.
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onError(EMError.SERVER_NOT_REACHABLE, "HTTP " + connection.getResponseCode());
                        return;
                    }
                    long total = connection.getContentLengthLong();
                    File file = new File(localPath);
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress((int) (done * 100 / total), null);
                            }
                        }
                    }
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onError(EMError.SERVER_NOT_REACHABLE, e.toString());
                }
            }
        }).start();
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    // Tells the sender the message was read; needs a login.
    public void ackMessageRead(String username, String msgId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        // Only this client's copy is marked acked; no receipt reaches the sender, so no listener
        // hears onMessageRead, where the library sends the read receipt to the server.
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
