package com.prirarix.whistle.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one and group chat: sending and receiving each kind of message, and the row menus. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static ChatActivity openChat(Activity main, String userId, String name) throws Exception {
        WhistleUtils.startChatWithUser(main, userId, name, "girl");
        return (ChatActivity) AppRun.next(main);
    }

    static ChatActivity openGroup(Activity main, String groupId) throws Exception {
        WhistleUtils.startSingleChat(main, groupId);
        return (ChatActivity) AppRun.next(main);
    }

    static EditText input(ChatActivity chat) {
        return chat.chatFragment.inputMenu.getPrimaryMenu().getEditText();
    }

    static void send(ChatActivity chat, String text) {
        input(chat).setText(text);
        AppRun.click(chat, "发送");
    }

    static EMMessage last(String conversationId) {
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();
        return messages.get(messages.size() - 1);
    }

    static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** Long-presses the message's bubble and taps the item of the menu that pops up. */
    static void menu(ChatActivity chat, EMMessage message, String item) {
        chat.chatFragment.messageList.getChatRowById(message.getMsgId()).bubbleLayout.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = AppRun.find(popup.getContentView(), item);
        assertNotNull("no " + item + " in the menu", view);
        view.performClick();
        AppRun.settle();
    }

    // C20
    @Test
    public void chatOneToOne() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "u1003", "王芳");
        assertTrue(AppRun.shows(chat, "王芳"));
        send(chat, "明天上午的课改到A301了");
        assertTrue(AppRun.shows(chat, "明天上午的课改到A301了"));
        EMMessage sent = last("u1003");
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        // the first chat with her is reported to the server
        JsonArray partners = AppRun.server.areaData("chat").getAsJsonObject("chat_partners").getAsJsonArray("u1001");
        assertTrue(partners.toString().contains("u1003"));
        ChatServer.deliver(ChatServer.text("u1003", null, "收到，谢谢"));
        assertTrue(AppRun.shows(chat, "收到，谢谢"));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("u1003").getUnreadMsgCount());
    }

    // C21
    @Test
    public void chatInAGroup() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        assertTrue(AppRun.shows(chat, "群聊(12)"));
        // the newest announcement I have not read pops up
        assertTrue(AppRun.shows(chat, "周五下午三点在教学楼A201开班会，请准时参加。"));
        send(chat, "班会我会准时到");
        EMMessage sent = last("g3001");
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        ChatServer.deliver(ChatServer.text("u1004", "g3001", "我也去"));
        assertTrue(AppRun.shows(chat, "我也去"));
        assertTrue(AppRun.shows(chat, "赵磊"));
    }

    // C22
    @Test
    public void atMentionAGroupMember() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        EditText input = input(chat);
        // typing "@" at the cursor
        input.getText().insert(input.getSelectionStart(), "@");
        PickAtUserActivity pick = (PickAtUserActivity) AppRun.next(chat);
        // the members come from the server, sorted by pinyin, after the "all members" row
        assertTrue(AppRun.shows(pick, "所有人"));
        ChatServer.tap(pick, "陈静");
        shadowOf(chat).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppRun.settle();
        assertEquals("@陈静\u200E", input.getText().toString());
        input.append("记得带球拍");
        AppRun.click(chat, "发送");
        assertEquals("[\"u1005\"]", last("g3001").getStringAttribute("em_at_list", null));
    }

    // C27
    @Test
    public void deleteAChatMessage() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "u1005", "陈静");
        send(chat, "这条发错了");
        EMMessage wrong = last("u1005");
        menu(chat, wrong, "删除");
        assertFalse(AppRun.shows(chat, "这条发错了"));
        // it was the only message, so the conversation is gone too
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("u1005"));
    }

    // C28
    @Test
    public void copyMessageText() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        EMMessage received = ChatServer.text("u1004", "g3001", "@林晓\u200E 实验报告周三交");
        ChatServer.deliver(received);
        menu(chat, received, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // the at mark does not go with the copy
        assertEquals("@林晓 实验报告周三交", clipboard.getText().toString());
    }

    // C31
    @Test
    public void showUnsupportedMessageTypes() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "u1006", "刘洋");
        EMMessage newer = ChatServer.text("u1006", null, "投票：周末去哪玩");
        newer.setAttribute("new_min_requirement", "{\"android\":\"99.0\"}");
        ChatServer.deliver(newer);
        assertTrue(AppRun.shows(chat, "当前版本不支持此消息，请升级后查看"));
        assertFalse(AppRun.shows(chat, "投票：周末去哪玩"));
        // a kind this version does not know, without a version requirement, shows its text
        EMMessage unknown = ChatServer.text("u1006", null, "新的消息类型");
        unknown.setAttribute("msg_type", 42);
        ChatServer.deliver(unknown);
        assertTrue(AppRun.shows(chat, "新的消息类型"));
    }
}
