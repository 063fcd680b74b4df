/*
 * Tests the IM session by editing the server's per-account chat switch, running the app's login
 * and then checking the IM client's state and the server's request counters. Each test sets the
 * switch for account 1001 before logging in, because the start-up check reads it. A count taken
 * before an action lets an assertion demand exactly one new request.
 */
package com.prirarix.whistle.chat;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.LocalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The IM session: logging in to the chat server, the chat switch of the account, logging out. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    /**
     * Returns the live chat_status object of the server's chat data, so a property added here
     * changes what the next getChatStatus request answers. Keys are account ids; the tests use 1
     * for chat on and 0 for chat off.
     */
    private static JsonObject chatStatus() throws Exception {
        return AppRun.server().areaData("chat").getAsJsonObject("chat_status");
    }

    @Test
    public void checkWhetherChatIsEnabled() throws Exception {
        ChatServer.freshProcess();
        chatStatus().addProperty("1001", 1);
        // Counted before login, so the assertion after it proves that login asks for the chat
        // status exactly once.
        int asked = ChatServer.calls("m=notice&a=getChatStatus");
        AppRun.login();
        assertEquals(asked + 1, ChatServer.calls("m=notice&a=getChatStatus"));
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        // the joined groups are known once logged in
        assertNotNull(EMClient.getInstance().groupManager().getGroup("g3001"));
    }

    @Test
    public void logOutOfIm() throws Exception {
        chatStatus().addProperty("1001", 1);
        AppRun.login();
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        // chat switched off for the account: the next start-up check logs out of IM
        chatStatus().addProperty("1001", 0);
        AppRun.login();
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void logInToTheImServer() throws Exception {
        chatStatus().addProperty("1001", 0);
        Activity main = AppRun.login();
        // The switch is 0 for this account, so login alone leaves the IM client logged out, and
        // the chat screen below must log it in itself.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // no IM password kept on the phone: the chat screen asks the server for it first
        LocalPrefs.remove2("key_ease_login_pwd");
        // Counted just before opening the chat, so the later assertion shows that the screen made
        // one getEaseUseEn request to get the password.
        int asked = ChatServer.calls("m=orginfo&a=getEaseUseEn");
        WhistleUtils.startChatWithUser(main, "1006", "王芳", "girl");
        ChatActivity chat = (ChatActivity) AppRun.next(main);
        assertEquals(asked + 1, ChatServer.calls("m=orginfo&a=getEaseUseEn"));
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        // The fetched password is expected to be stored under the same key that was removed above.
        assertEquals("im8Kq2u1001", LocalPrefs.getString2("key_ease_login_pwd", null));
        assertTrue(AppRun.shows(chat, "王芳"));
    }
}
