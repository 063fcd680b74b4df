/*
 * Shared steps for chat tests. login clears static caches left by earlier tests, resets the
 * process state while keeping the chat client set-up, switches chat on in the test server and logs
 * in. message and text build received messages carrying the sender's card from the server's people
 * list, and deliver passes them through ImServer as if the sender had sent them.
 */
package com.prirarix.whistle.chat;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.hyphenate.chat.ImServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.chat.init.ChatInitConsumer;

/**
 * Steps the chat tests share: logging in with chat on, and acting as other users, whose messages
 * go through the chat server to the logged-in account.
 */
public class ChatServer {

    /** Taps the shown text where a user would: on the nearest view around it that takes taps. */
    public static void tap(Activity activity, String text) {
        // Windows are searched from the last back to the first, taking the first text match that
        // has a tappable ancestor.
        List<View> windows = AppRun.windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = AppRun.find(windows.get(i), text);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppRun.settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap in " + AppRun.texts(activity));
    }

    /** How often the backend was asked "m=..&a=..". */
    public static int calls(String api) throws Exception {
        // Returns 0 when the api was never called.
        return AppRun.server().calls.getOrDefault(api, 0);
    }

    /**
     * AppRun.freshProcess(), the app's chat set-up kept: the app makes it at start on a thread of
     * its own (ChatInitConsumer), on the chat client that the reset then drops; so that set-up is
     * let finish, and made again once the reset is done, as the new process has it.
     */
    public static void freshProcess() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Already reset for this application, so a second call does nothing.
        if (AppRun.process == application) {
            return;
        }
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms, for up to 5 s, until the chat set-up thread has bound EaseUI to this
        // application.
        while (EaseUI.getInstance().getContext() != application && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Extra time for that thread to finish after binding, before the reset drops its client.
        Thread.sleep(100);
        AppRun.freshProcess();
        // Runs the chat set-up again on this thread, after the reset, on the new client.
        new ChatInitConsumer((WhistleApplication) application).accept(null);
    }

    /** Logs in as the usual test user with chat switched on; returns MainActivity. */
    public static Activity login() throws Exception {
        // every test has new storage folders, while FileProvider keeps the roots it saw first
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the screens of earlier tests are never destroyed, so they would stay on the event bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Cleared so EventBus.getDefault builds a new bus without the registered screens of
        // earlier tests.
        bus.set(null, null);
        freshProcess();
        // Sets the server's chat status for "1001" to 1 before login, so login sees chat on.
        AppRun.server().areaData("chat").getAsJsonObject("chat_status").addProperty("1001", 1);
        return AppRun.login();
    }

    /**
     * A message from another user (to me, or to a group when groupId is given), with the sender's
     * card as the app puts it on every message.
     */
    public static EMMessage message(EMMessage.Type type, String from, String groupId) throws Exception {
        // A received message from the given user; without a group id it stays a one-to-one chat.
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom(from);
        if (groupId != null) {
            message.setTo(groupId);
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Attaches the sender's entry from the server's people list as user_info; with no match
        // the message has no card.
        for (JsonElement e : AppRun.server().areaData("chat").getAsJsonArray("people")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(from)) {
                message.setAttribute("user_info", e.toString());
            }
        }
        return message;
    }

    public static EMMessage text(String from, String groupId, String text) throws Exception {
        EMMessage message = message(EMMessage.Type.TXT, from, groupId);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    /** The message, as its sender sent it, goes through the chat server. */
    public static void deliver(EMMessage message) {
        // Sending through ImServer routes the message to the logged-in account; settle lets the
        // app show it.
        ImServer.get().send(message);
        AppRun.settle();
    }
}
