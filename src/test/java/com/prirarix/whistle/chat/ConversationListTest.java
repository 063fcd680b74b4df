package com.prirarix.whistle.chat;

import com.hyphenate.chat.EMClient;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    // C50: the list keeps the groups the user is in and drops one the user has left
    @Test
    public void theChatListDropsAGroupTheUserLeft() throws Exception {
        MainActivity main = (MainActivity) ChatServer.login();
        ChatServer.deliver(ChatServer.text("1006", "g3001", "明天交作业"));
        ChatServer.deliver(ChatServer.text("1006", "g9999", "旧群的消息"));
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().containsKey("g9999"));
        AppRun.click(main, "消息");
        AppRun.settle();
        assertTrue(AppRun.texts(main).toString(), AppRun.shows(main, "软件工程2026级1班"));
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey("g9999"));
    }
}
