// Stand-in for the Easemob (Hyphenate) chat server, which can't be had here; not the vendor's code.
// The server the chat SDK stand-in's client (EMClient) talks to, in memory, one per run of the
// backend: it keeps the chat groups and their members, hands a message to the account it is for
// (in a group: to its members) once that account is logged in, and tells the logged-in account's
// client when the account was removed from a group or a group was dissolved. The app's backend
// uses it as it uses the real server's REST interface: the backend stand-in starts a new one when
// it starts, makes its chat groups here (from stubs/server/chat.json) and sends its own messages
// (the robot's) through it. What the server pushes reaches the client on the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImServer {

    // the server the clients of this process talk to
    private static ImServer current = new ImServer();

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    // messages for accounts not logged in, oldest first
    private final List<EMMessage> held = new ArrayList<>();

    public static synchronized ImServer get() {
        return current;
    }

    // A new, empty server, which the clients talk to from now on.
    public static synchronized ImServer start() {
        current = new ImServer();
        return current;
    }

    // ---- what the backend, or a group's owner, does ----

    public synchronized void createGroup(String groupId, String groupName, String owner, List<String> admins,
            List<String> members) {
        groups.put(groupId, new EMGroup(groupId, groupName, owner, admins, members));
    }

    // Takes the account out of the group (an owner stays); its client hears of it.
    public void removeUserFromGroup(final String groupId, String username) {
        final EMGroup group;
        synchronized (this) {
            group = groups.get(groupId);
            if (group == null || !group.removeMember(username)) {
                return;
            }
        }
        push(username, new Runnable() {
            @Override
            public void run() {
                EMClient.instance.groupManager().userRemoved(groupId, group.getGroupName());
            }
        });
    }

    // Dissolves the group; its members' clients hear of it.
    public void destroyGroup(final String groupId) {
        final EMGroup group;
        synchronized (this) {
            group = groups.remove(groupId);
        }
        if (group == null) {
            return;
        }
        List<String> members = new ArrayList<>(group.getAdminList());
        members.addAll(group.getMembers());
        members.add(group.getOwner());
        for (String member : members) {
            push(member, new Runnable() {
                @Override
                public void run() {
                    EMClient.instance.groupManager().groupDestroyed(groupId, group.getGroupName());
                }
            });
        }
    }

    // A text message from an account (the backend sends as "admin") to an account; the attribute
    // values are strings, numbers or booleans.
    public void sendText(String from, String to, String text, Map<String, Object> attributes) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(text));
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            Object value = attribute.getValue();
            if (value instanceof Integer) {
                message.setAttribute(attribute.getKey(), (int) (Integer) value);
            } else if (value instanceof Long) {
                message.setAttribute(attribute.getKey(), (long) (Long) value);
            } else if (value instanceof Boolean) {
                message.setAttribute(attribute.getKey(), (boolean) (Boolean) value);
            } else {
                message.setAttribute(attribute.getKey(), String.valueOf(value));
            }
        }
        send(message);
    }

    // A message sent by another account (to a group when its chat type says so): handed to the
    // account it is for, or held until that account logs in; a non-member's group message goes nowhere.
    public void send(final EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            synchronized (this) {
                EMGroup group = groups.get(message.getTo());
                if (group == null || !group.hasMember(message.getFrom())) {
                    return;
                }
            }
        }
        EMClient client = EMClient.instance;
        final String user = client == null ? null : client.getCurrentUser();
        if (user == null || !isFor(message, user)) {
            synchronized (this) {
                held.add(message);
            }
            return;
        }
        push(user, new Runnable() {
            @Override
            public void run() {
                EMClient.instance.chatManager().deliverMessage(message);
            }
        });
    }

    // ---- what a client asks ----

    // The account logged in: the messages held for it go to it.
    void loggedIn(String user) {
        List<EMMessage> due = new ArrayList<>();
        synchronized (this) {
            for (Iterator<EMMessage> i = held.iterator(); i.hasNext(); ) {
                EMMessage message = i.next();
                if (isFor(message, user)) {
                    due.add(message);
                    i.remove();
                }
            }
        }
        for (EMMessage message : due) {
            send(message);
        }
    }

    // copies of the groups the account is in
    synchronized List<EMGroup> joinedGroups(String user) {
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.hasMember(user)) {
                joined.add(group.copy());
            }
        }
        return joined;
    }

    // a copy of the group for one of its members; others get the server's error
    synchronized EMGroup group(String groupId, String user) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found: " + groupId);
        }
        if (!group.hasMember(user)) {
            throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member of group: " + groupId);
        }
        return group.copy();
    }

    private synchronized boolean isFor(EMMessage message, String user) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = groups.get(message.getTo());
            return group != null && group.hasMember(user) && !user.equals(message.getFrom());
        }
        return user.equals(message.getTo());
    }

    // Runs the news on the main thread, if the account is still the one logged in by then.
    private static void push(final String user, final Runnable news) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMClient client = EMClient.instance;
                if (client != null && user.equals(client.getCurrentUser())) {
                    news.run();
                }
            }
        });
    }
}
