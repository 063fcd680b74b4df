/*
 * Checks the home page's app parts after AppCenterRun.home() has loaded every card. It covers the
 * shown texts, the banner and tip clicks, and the card manager's add, remove, search, sort and
 * preview actions. Each action is checked against the user's "cards" list that the server stores,
 * or against the server's call counts and page-view data. Every test logs in afresh through
 * home(), so the user's cards start as a101,a301.
 */
package com.prirarix.whistle.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;
import com.prirarix.whistle.module.appcenter.view.CardSortActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.mainpage.view.TipsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.appcenter.comment.CardSearchFragment;
import app.chat.conversation.FavoriteAppsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page's app parts: favourite apps, banner, tips, business systems and app cards, and managing the cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h2400dp")
public class HomeCardsTest {

    @Test
    public void homeShowsMyAppsTheBusinessSystemsAndTheContentOfMyCards() throws Exception {
        // The server is started first so the call count can be read before home() makes its own
        // calls. Calls left from earlier tests are part of the baseline and not counted.
        AppRun.server();
        int contents = AppCenterRun.calls("m=card&a=content");
        MainActivity main = AppCenterRun.home();
        for (String shown : new String[]{"图书馆", "课程表", "校园卡", "借阅中", "即将到期", "卡内余额", "86.50", "教务系统", "人事系统", "财务系统"}) {
            assertTrue(shown + " in " + AppRun.texts(main), AppRun.shows(main, shown));
        }
        // each of the two cards asked its own address for its content
        assertEquals(contents + 2, AppCenterRun.calls("m=card&a=content"));
    }

    @Test
    public void tappingTheBannerOpensItsPageAndCountsTheTap() throws Exception {
        MainActivity main = AppCenterRun.home();
        FavoriteAppsFragment home = AppCenterRun.homePage(main);
        ViewPager pager = home.adBanner.viewPager;
        View picture = pager.getChildAt(0);
        // The banner page whose left edge equals the pager's scroll offset is the one on screen.
        // If no child matches, the first child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                picture = pager.getChildAt(i);
            }
        }
        picture.performClick();
        AppRun.settle();
        Intent intent = AppCenterRun.startedIntent(main);
        assertTrue(String.valueOf(intent.getExtras()), String.valueOf(intent.getExtras()).contains("https://www.binjiang.example/news/"));
        // One banner tap must leave exactly one entry in the server's "pv" data.
        assertEquals(1, AppRun.server.areaData("apps").getAsJsonObject("pv").size());
    }

    @Test
    public void tappingATipWithoutLinkOpensItsDetail() throws Exception {
        MainActivity main = AppCenterRun.home();
        // The tip is clicked by its full shown text. A tip without a link opens its detail screen
        // instead of a web page.
        AppRun.click(main, "本周六图书馆闭馆维护：因系统升级，图书馆本周六全天闭馆。");
        Activity detail = AppRun.next(main);
        assertEquals(TipsDetailActivity.class, detail.getClass());
        assertTrue(AppRun.texts(detail).toString(), AppRun.shows(detail, "因系统升级，图书馆本周六全天闭馆。"));
    }

    @Test
    public void managingCardsAddsAndRemovesThemOnTheServer() throws Exception {
        MainActivity main = AppCenterRun.home();
        AppRun.click(main, "卡片管理");
        CardManageActivity manage = (CardManageActivity) AppRun.next(main);
        assertTrue(AppRun.texts(manage).toString(), AppRun.shows(manage, "请假审批"));
        AppRun.click(manage, "添加");
        // The added card a202 is appended after the two existing cards.
        assertEquals("a101,a301,a202", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("cards")));
        assertEquals(3, manage.manageFragment.addedApps.size());
        AppRun.click(manage, "已添加");
        assertEquals("a301,a202", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("cards")));
        // Removing a101 puts 图书馆 back at the head of the cards that can be added.
        assertEquals("图书馆", manage.manageFragment.availableApps.get(0).getApp_name());
    }

    @Test
    public void searchingCardsFindsAppsWithACardAndAddsOne() throws Exception {
        MainActivity main = AppCenterRun.home();
        AppRun.click(main, "卡片管理");
        CardManageActivity manage = (CardManageActivity) AppRun.next(main);
        CardSearchFragment search = manage.mCardSearchFragment;
        // The search box must be opened by tapping its entry before any text is typed into it.
        search.searchView.searchEntryLayout.performClick();
        search.searchEditText.setText("请假");
        AppRun.settle();
        // "请假" matches exactly one app with a card, a202. The "添加" click below adds it.
        assertEquals(1, search.cardList.size());
        assertEquals("a202", search.cardList.get(0).get("app_id"));
        AppRun.click(manage, "添加");
        assertEquals("a101,a301,a202", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("cards")));
        search.searchEditText.setText("课程");
        AppRun.settle();
        // "课程" matches no app that has a card, so the list is empty.
        assertTrue(search.cardList.isEmpty());
    }

    @Test
    public void sortingCardsSavesTheNewOrder() throws Exception {
        MainActivity main = AppCenterRun.home();
        AppRun.click(main, "卡片管理");
        CardManageActivity manage = (CardManageActivity) AppRun.next(main);
        AppRun.click(manage, "排序");
        CardSortActivity sort = (CardSortActivity) AppRun.next(manage);
        assertTrue(AppRun.shows(sort, "图书馆"));
        // dragging the second card (under the header) above the first
        sort.touchCallback.onMove(2, 1);
        AppRun.click(sort, "保存");
        // After the move and "保存", a301 comes before a101, and the sort screen finishes.
        assertEquals("a301,a101", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("cards")));
        assertTrue(sort.isFinishing());
    }

    @Test
    public void previewingACardShowsItsContentAndAddsItToHome() throws Exception {
        MainActivity main = AppCenterRun.home();
        AppRun.click(main, "卡片管理");
        CardManageActivity manage = (CardManageActivity) AppRun.next(main);
        AppCenterRun.clickRow(manage, "请假审批", R.id.container);
        // The preview's content comes from the card's own address, so the test waits up to 15 s
        // for its text.
        AppCenterRun.settleUntil(() -> AppRun.shows(manage, "病假申请已通过"));
        assertTrue(AppRun.texts(manage).toString(), AppRun.shows(manage, "病假申请已通过"));
        AppRun.click(manage, "添加");
        assertEquals("a101,a301,a202", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("cards")));
        assertTrue(AppRun.shows(manage, "已添加"));
    }
}
