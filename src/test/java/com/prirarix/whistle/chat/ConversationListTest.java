package com.prirarix.whistle.chat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.ImServer;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    // a one-to-one chat of the list opens as that chat, not as a group
    @Test
    public void aChatWithAUserOpensFromTheList() throws Exception {
        MainActivity main = (MainActivity) ChatServer.login();
        ChatServer.deliver(ChatServer.text("1006", null, "作业收到了吗"));
        AppRun.click(main, "消息");
        ((app.chat.conversation.ConversationListFragment) main.currentFragment).listView.performItemClick(null, 0, 0);
        ChatActivity chat = (ChatActivity) AppRun.next(main);
        assertEquals(1, chat.chatType);
        assertEquals("1006", chat.getIntent().getStringExtra("uid"));
    }

    // the list keeps the groups the user is in and drops one that is gone
    @Test
    public void theChatListDropsADissolvedGroup() throws Exception {
        MainActivity main = (MainActivity) ChatServer.login();
        ChatServer.deliver(ChatServer.text("1006", "g3001", "明天交作业"));
        ChatServer.deliver(ChatServer.text("1014", "g3002", "周六打球"));
        ChatActivity chat = ChatTest.openGroup(main, "g3001");
        // its owner, 吴老师, dissolves the class group while its chat is open: the chat closes
        ImServer.get().destroyGroup("g3001");
        AppRun.settle();
        assertTrue(chat.isFinishing());
        AppRun.click(main, "消息");
        assertTrue(AppRun.texts(main).toString(), AppRun.shows(main, "羽毛球社"));
        assertFalse(AppRun.shows(main, "软件工程2026级1班"));
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("g3001"));
    }

    // a member whom the owner removed is out of the group, and no non-member reaches it
    @Test
    public void theChatListDropsAGroupTheUserWasRemovedFrom() throws Exception {
        MainActivity main = (MainActivity) ChatServer.login();
        ChatServer.deliver(ChatServer.text("1006", "g3001", "明天交作业"));
        ChatActivity chat = ChatTest.openGroup(main, "g3001");
        // the owner removes the user while its chat is open: the chat closes
        ImServer.get().removeUserFromGroup("g3001", "1001");
        AppRun.settle();
        assertTrue(chat.isFinishing());
        AppRun.click(main, "消息");
        assertFalse(AppRun.texts(main).toString(), AppRun.shows(main, "软件工程2026级1班"));
        assertNull(EMClient.getInstance().groupManager().getGroup("g3001"));
        // 刘洋, no member of 羽毛球社, writes to it: no member gets it
        ChatServer.deliver(ChatServer.text("1017", "g3002", "我也来打球"));
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("g3002"));
    }
}
