package com.prirarix.whistle.chat;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        ChatServer.makeGroups();
        Activity main = AppRun.login();
        System.out.println("==== main " + main.getClass() + " calls " + AppRun.server.calls);
        System.out.println("==== logged " + EMClient.getInstance().getCurrentUser() + " groups " + EMClient.getInstance().groupManager().getGroup("g3001"));
        WhistleUtils.startChatWithUser(main, "u1003", "王芳", "girl");
        ChatActivity chat = (ChatActivity) AppRun.next(main);
        System.out.println("==== chat texts " + AppRun.texts(chat));
        chat.chatFragment.inputMenu.getPrimaryMenu().getEditText().setText("你好，明天见");
        AppRun.click(chat, "发送");
        System.out.println("==== chat texts " + AppRun.texts(chat) + " calls " + AppRun.server.calls);
        ChatServer.deliver(ChatServer.text("u1003", null, "好的"));
        System.out.println("==== chat texts " + AppRun.texts(chat));
        WhistleUtils.startSingleChat(main, "g3001");
        ChatActivity group = (ChatActivity) AppRun.next(main);
        System.out.println("==== group texts " + AppRun.texts(group));
        WhistleUtils.openSmartServiceChat(main);
        ChatActivity robot = (ChatActivity) AppRun.next(main);
        System.out.println("==== robot texts " + AppRun.texts(robot));
        ChatServer.deliverOutbox();
        System.out.println("==== robot texts " + AppRun.texts(robot));
    }
}
