// Stand-in for the Easemob (Hyphenate) chat SDK client (EMClient); not the vendor's code.
// One client per process with in-memory managers, talking to the chat server stand-in (ImServer).
// login() opens the session for any account given with a password (the chat server's accounts
// are the school backend's, which hands out the password; nothing here can check it), and the
// messages the server held for the account follow; logout() ends it. Callbacks and listeners are
// called on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    // the process's client; a test that plays a new process drops it
    public static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private EMOptions options;
    // the app's context, where received attachments are kept; null until init()
    Context context;
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    // the logged-in account, null when nobody is logged in
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options;
    }

    // null until init() was called
    public EMOptions getOptions() {
        return options;
    }

    /**
     * The flag is ignored and no SDK log is written, unlike the library.
     */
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
        // Held in memory only, so a new process starts logged out, unlike the library, which keeps
        // the last login across restarts.
        return currentUser != null;
    }

    // The in-memory server never drops the connection of a logged-in account.
    public boolean isConnected() {
        return currentUser != null;
    }

    // null when nobody is logged in
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(EMError.USER_AUTHENTICATION_FAILED, "username or password is empty");
            return;
        }
        // A second login simply replaces the account here, where the library refuses a login while
        // one is active.
        currentUser = username;
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
        ImServer.get().loggedIn(username);
    }

    // Ends the session; the conversations and groups stay in memory.
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * The token is dropped here; the library hands it to the chat server for push.
     */
    public void sendHMSPushTokenToServer(String token) {
    }
}
