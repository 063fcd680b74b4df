/*
 * Follows the session kept after login through three endings: its restore on the next start, its
 * end by logging out in settings, and its end by the server. Each test logs in through AppRun,
 * then acts on the WhistleApplication instance and on the test server. The server holds sessions
 * by their verify token and can kick or disable one. Server-side endings surface only on the next
 * API call, so those tests make a getUserInfo call and settle before checking which activity the
 * application started.
 */
package com.prirarix.whistle.login;

import android.app.Activity;
import android.content.Intent;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session after login: the next start, logging out, being logged out by the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    // a stored login and config bring the next start straight to the main screen
    @Test
    public void theNextStartGoesStraightToTheMainScreen() throws Exception {
        Activity main = AppRun.login();
        WhistleApplication app = (WhistleApplication) main.getApplication();
        String verify = app.getCurrentUser().getVerify();
        // Both are cleared in memory and onCreate is run again, proving they are read back from
        // storage rather than kept from the login.
        app.currentUser = null;
        app.cloudConfig = null;
        app.onCreate();
        assertEquals(verify, app.getCurrentUser().getVerify());
        assertEquals("binjiang", app.cloudConfig.getDomain());
        // With both restored, the welcome screen goes on to the main screen instead of login.
        WelcomeActivity welcome = AppRun.launch(WelcomeActivity.class);
        assertEquals(MainActivity.class, AppRun.next(welcome).getClass());
    }

    @Test
    public void loggingOutInSettingsUnbindsPushAndReturnsToLogin() throws Exception {
        Activity main = AppRun.login();
        WhistleApplication app = (WhistleApplication) main.getApplication();
        SettingActivity settings = AppRun.launch(SettingActivity.class);
        AppRun.click(settings, "退出登录");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // After logout, the current user is the default user object itself.
        assertSame(com.prirarix.whistle.common.entity.UserBean.getDefaultUser(), app.getCurrentUser());
        // On the server, the push client id stored for the account is blanked. On the device, the
        // saved login info is removed.
        assertEquals("", ((stub.MainApi) AppRun.server.apis[0]).clientIds.get("20260001"));
        assertNull(app.getSharedPreferences("login", 0).getString("info", null));
    }

    @Test
    public void aSessionEndedByTheServerReturnsToLogin() throws Exception {
        Activity main = AppRun.login();
        WhistleApplication app = (WhistleApplication) main.getApplication();
        // Ends the session on the server side. The app learns of it only on its next request,
        // which getUserInfo supplies.
        AppRun.server.kick(app.getCurrentUser().getVerify());
        ApiClient.getInstance().getUserInfo(app.getCurrentUser().getUser_id(), null);
        AppRun.settle();
        // The login screen is started from the application rather than from an activity, and
        // carries is_kick_off 10001.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10001, intent.getIntExtra("is_kick_off", 0));
        assertSame(com.prirarix.whistle.common.entity.UserBean.getDefaultUser(), app.getCurrentUser());
    }

    // a disabled account (server code 11002) is told so in a dialog whose button leads to login
    @Test
    public void aDisabledAccountIsToldSoAndReturnsToLogin() throws Exception {
        Activity main = AppRun.login();
        WhistleApplication app = (WhistleApplication) main.getApplication();
        // The stored session is a pair of strings, and the disabled set is keyed by the two joined
        // with a space.
        String[] session = AppRun.server.sessions.get(app.getCurrentUser().getVerify());
        AppRun.server.disabled.add(session[0] + " " + session[1]);
        ApiClient.getInstance().getUserInfo(app.getCurrentUser().getUser_id(), null);
        AppRun.settle();
        assertTrue(AppRun.texts(main).toString(), AppRun.shows(main, "账号已被禁用"));
        // Nothing is started until the dialog's button is pressed.
        assertNull(shadowOf(app).peekNextStartedActivity());
        AppRun.click(main, "确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // a click that needs the chat logs in to it first (password from the server), then runs
    @Test
    public void aChatClickLogsInToTheChatFirst() throws Exception {
        // Sets the chat status of 1001 to 0 before login. The check after login shows the chat is
        // then not logged in.
        AppRun.server().areaData("chat").getAsJsonObject("chat_status").addProperty("1001", 0);
        MainActivity main = (MainActivity) AppRun.login();
        assertFalse(com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
        app.chat.conversation.FavoriteAppsFragment home = (app.chat.conversation.FavoriteAppsFragment) main.currentFragment;
        home.supportClickListener.onClick(main.findViewById(com.prirarix.whistle.R.id.btn_tech_support));
        AppRun.settle();
        // The support click first fetches the chat password from the server and logs in as 1001.
        // Only after that does it open the chat screen.
        assertTrue(AppRun.server.calls.containsKey("m=orginfo&a=getEaseUseEn"));
        assertEquals("1001", com.hyphenate.chat.EMClient.getInstance().getCurrentUser());
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(com.prirarix.whistle.module.chat.view.ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
