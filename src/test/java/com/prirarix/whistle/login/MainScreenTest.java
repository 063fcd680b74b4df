/*
 * Checks the main screen reached after login. Each bottom tab swaps MainActivity's current
 * fragment, and the home fragment loads its data from the test server and refreshes on pull. Tests
 * read MainActivity.currentFragment and the fragment's fields directly, and count requests in
 * AppRun.server.calls to see which ones went out. Network loss is made by clearing the active
 * network in the shadow ConnectivityManager; the tests then settle and check the page's state.
 */
package com.prirarix.whistle.login;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenvolix.school.activity.SelectSchoolActivity;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.conversation.ConversationListFragment;
import app.chat.conversation.FavoriteAppsFragment;
import app.notice.listener.MyNoticeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the home page's loading from the server and its pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Login lands on the home tab. The home fragment is checked again at the end to show that
        // switching back works.
        assertTrue(main.currentFragment instanceof FavoriteAppsFragment);
        AppRun.click(main, "消息");
        assertTrue(main.currentFragment instanceof ConversationListFragment);
        AppRun.click(main, "通知");
        assertTrue(main.currentFragment instanceof MyNoticeFragment);
        AppRun.click(main, "日程");
        assertTrue(main.currentFragment instanceof CalendarListFragment);
        AppRun.click(main, "我的");
        // The personal tab is checked by its texts rather than by a fragment type.
        assertTrue(AppRun.shows(main, "个人信息"));
        assertTrue(AppRun.shows(main, "设置"));
        AppRun.click(main, "首页");
        assertTrue(main.currentFragment instanceof FavoriteAppsFragment);
    }

    // the home page (FavoriteAppsFragment) and its refresh
    @Test
    public void theHomePageLoadsFromTheServerAndRefreshesOnPull() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Each of these requests must have been made at least once while the home page first
        // loaded.
        for (String api : new String[]{"m=collection&a=list", "m=orginfo&a=getGallery", "m=confInfo&a=tipsList",
                "m=app&a=collectCard", "m=orginfo&a=getSchoolPic", "m=authority&a=getUsrAuthority"}) {
            assertTrue(api, AppRun.server.calls.containsKey(api));
        }
        // The count before the refresh; one pull must add exactly one more call of this request.
        int checks = AppRun.server.calls.get("m=optimization&a=homePageOptimiz");
        FavoriteAppsFragment home = (FavoriteAppsFragment) main.currentFragment;
        home.refreshController.onRefresh();
        AppRun.settle();
        assertEquals(checks + 1, (int) AppRun.server.calls.get("m=optimization&a=homePageOptimiz"));

        // offline, a pull down stops the spinner and says the refresh failed
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The spinner is set going first, so the check that it has stopped shows the failed
        // refresh turned it off.
        home.swipeRefresh.setRefreshing(true);
        home.refreshController.onRefresh();
        AppRun.settle();
        assertFalse(home.swipeRefresh.isRefreshing());
        assertEquals("刷新失败", AppRun.lastToast());
    }

    // the server cannot be reached as the home page first opens after login, so it has no app
    // list (no app-center tile); an app added later turns the new-app red dot on, and the home
    // page stays up
    @Test
    public void aHomePageWithoutItsAppListTakesTheNewAppRedDot() throws Exception {
        // Logs in by hand instead of through AppRun.login, so the network can be cut after the
        // login answer but before the main screen is read.
        SelectSchoolActivity select = AppRun.launch(SelectSchoolActivity.class);
        AppRun.click(select, "滨江大学");
        LoginActivity login = (LoginActivity) AppRun.next(select);
        login.binding.accountInput.setText("20260001");
        login.binding.passwordEdit.setText("Whistle2026");
        login.binding.agreeCheckBox.setChecked(true);
        login.binding.submitButton.performClick();
        AppRun.settle();
        // Cutting the network here leaves the home page's first loads without an answer.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) AppRun.next(login);
        FavoriteAppsFragment home = (FavoriteAppsFragment) main.currentFragment;
        // No app list arrived, so the app-center data stays null.
        assertNull(home.appCenterBean);
        // Turning the red dot on while that data is null must leave the page up; it is still
        // resumed after settling.
        WhistleApplication.instance.pendingHelper.setRedDotShown(true);
        AppRun.settle();
        assertTrue(home.isResumed());
    }

    // the home page's "more" menu: starting a chat picks the person from the contacts
    @Test
    public void theHomeMoreMenuStartsAChatFromTheContacts() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        FavoriteAppsFragment home = (FavoriteAppsFragment) main.currentFragment;
        // The more button's listener is called with a null view, so this path must not use its
        // argument.
        home.moreClickListener.onClick(null);
        AppRun.settle();
        assertTrue(home.morePopup.isShowing());
        home.morePopup.getContentView().findViewById(com.prirarix.whistle.R.id.ll_start_chat).performClick();
        android.content.Intent contacts = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.prirarix.whistle.module.contact.view.ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen is started with start_for 1 for a new chat. The popup has closed
        // once the item was chosen.
        assertEquals(1, contacts.getIntExtra("start_for", 0));
        assertTrue(!home.morePopup.isShowing());
    }
}
