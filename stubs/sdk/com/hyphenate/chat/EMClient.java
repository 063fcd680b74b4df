// Stand-in for the Easemob (Hyphenate) chat SDK client (EMClient); not the vendor's code.
// One client per process with in-memory managers. There is no chat server here: nobody is ever
// logged in, login() reports an error to its callback, and logout() reports success.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private EMOptions options;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    // null until init() was called
    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debug) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    // null: nobody is logged in
    public String getCurrentUser() {
        return null;
    }

    public void login(String username, String password, EMCallBack callback) {
        callback.onError(EMError.SERVER_NOT_REACHABLE, "chat server is not available");
    }

    public void logout(boolean unbindToken) {
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        callback.onSuccess();
    }

    // No connection is ever made, so the listener is not kept.
    public void addConnectionListener(EMConnectionListener listener) {
    }

    public void sendHMSPushTokenToServer(String token) {
    }
}
