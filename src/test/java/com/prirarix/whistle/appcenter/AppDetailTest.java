/*
 * Drives an app's detail screen from the logged-in home page and checks both what it shows and
 * what the server stores. detail() reaches the screen in one of two ways. It long-presses the app
 * in the hall, or, when the hall shows the app only as an icon, it searches for the app and clicks
 * its result row. It then waits for the detail to load. Each test then clicks through the screen
 * and compares the user's favourites, subscriptions or the app's comments in AppCenterRun.state()
 * or the server's "apps" data with expected id lists.
 */
package com.prirarix.whistle.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity;
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app's detail page, reached from the app hall: details, my apps, messages, comments and rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h2400dp")
public class AppDetailTest {

    /** The detail page of an app of the hall, opened by long-pressing it and picking "查看应用详情". */
    public static AppDetailActivity detail(String appName) throws Exception {
        MoreAppListActivity hall = AppHallTest.hall(AppCenterRun.home());
        Activity from = hall;
        // A name that shows as text in the hall takes the long-press menu. Otherwise the search
        // screen is used.
        if (AppRun.shows(hall, appName)) {
            AppCenterRun.longPress(hall, appName);
            AppRun.click(hall, "查看应用详情");
        } else {
            // my apps show in the hall as icons only: the app is found by the hall's search
            hall.findViewById(R.id.btn_search_app).performClick();
            SearchAppActivity search = (SearchAppActivity) AppRun.next(hall);
            // Types the name without its last character, so a four-character name becomes a
            // three-character query. A one-character name would give an empty query.
            search.searchInput.setText(appName.substring(0, appName.length() - 1));
            AppRun.settle();
            AppCenterRun.layout(search);
            AppCenterRun.clickRow(search, appName, R.id.container);
            from = search;
        }
        // from is the hall or the search screen, whichever one started the detail activity.
        AppDetailActivity detail = (AppDetailActivity) AppRun.next(from);
        // Waits up to 15 s for the detail fragment's appDetail, which is filled in from the
        // server's reply.
        AppCenterRun.settleUntil(() -> detail.detailFragment.appDetail != null);
        AppCenterRun.layout(detail);
        return detail;
    }

    @Test
    public void theDetailPageShowsTheAppAndItsMaker() throws Exception {
        AppDetailActivity detail = detail("报修服务");
        for (String shown : new String[]{"报修服务", "宿舍与教室设施报修。", "后勤集团", "生活", "870", "打开", "添加"}) {
            assertTrue(shown + " in " + AppRun.texts(detail), AppRun.shows(detail, shown));
        }
    }

    @Test
    public void addingAndRemovingAnAppChangesMyApps() throws Exception {
        AppDetailActivity detail = detail("报修服务");
        AppRun.click(detail, "添加");
        // Starting from favourites a101,a102,a301, adding this app appends a302 at the end, and
        // the button turns to "已添加".
        assertEquals("a101,a102,a301,a302", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("favourites")));
        assertTrue(AppRun.shows(detail, "已添加"));
        AppRun.click(detail, "已添加");
        // Clicking "已添加" removes a302 again, restoring the original three ids in their original
        // order.
        assertEquals("a101,a102,a301", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("favourites")));
        assertTrue(AppRun.shows(detail, "添加"));
    }

    @Test
    public void switchingMessagesOnSubscribesToTheApp() throws Exception {
        AppDetailActivity detail = detail("报修服务");
        // The switch starts off for this app, so the first click subscribes. a302 is appended
        // after the already-subscribed a101, and the second click leaves only a101.
        assertFalse(detail.detailFragment.msgSwitch.isChecked());
        detail.detailFragment.msgSwitch.switchBtn.performClick();
        AppRun.settle();
        assertEquals("a101,a302", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("subscribed")));
        assertTrue(detail.detailFragment.appDetail.isSubscribe());
        detail.detailFragment.msgSwitch.switchBtn.performClick();
        AppRun.settle();
        assertEquals("a101", AppCenterRun.ids(AppCenterRun.state().getAsJsonArray("subscribed")));
    }

    // an app the school subscribes everyone to can't be switched off
    @Test
    public void aForcedSubscriptionIsLocked() throws Exception {
        AppDetailActivity detail = detail("OA办公");
        assertTrue(detail.detailFragment.msgSwitch.isChecked());
        assertFalse(detail.detailFragment.msgSwitch.isEnabled());
        // With a forced subscription, the switch is checked and disabled, and the subscription
        // panel is hidden completely.
        assertEquals(View.GONE, detail.detailFragment.subPanel.getVisibility());
    }

    @Test
    public void theCommentsTabShowsRatingsCommentsAndReplies() throws Exception {
        AppDetailActivity detail = detail("图书馆");
        AppRun.click(detail, "评论");
        AppCenterRun.layout(detail);
        for (String shown : new String[]{"陈老师", "检索很方便，续借也快。", "周明", "座位预约偶尔卡顿。", "感谢反馈，座位预约已扩容。", "共2人评分", "写评论"}) {
            assertTrue(shown + " in " + AppRun.texts(detail), AppRun.shows(detail, shown));
        }
        // The average of the two ratings must be 4.0, within 0.01.
        assertEquals(4.0f, detail.commentFragment.averageRating.getRating(), 0.01f);
    }

    @Test
    public void commentingAndRatingAnAppAddsTheCommentOnce() throws Exception {
        AppDetailActivity detail = detail("图书馆");
        AppRun.click(detail, "评论");
        AppRun.click(detail, "写评论");
        // The request intent is read with peek before AppRun.next takes it. receiveResult needs
        // this same intent to send the result back to the detail screen.
        Intent request = AppCenterRun.startedIntent(detail);
        AppCommentActivity comment = (AppCommentActivity) AppRun.next(detail);
        comment.ratingBar.setRating(4);
        comment.commentEdit.setText("借还书很顺手 100%");
        // The counter shows characters over a 140 limit. "借还书很顺手 100%" is 6 characters, 1 space
        // and 4 characters, which makes 11.
        assertEquals("11/140", comment.wordsLimitView.getText().toString());
        AppRun.click(comment, "提交");
        assertTrue(comment.isFinishing());
        // After submitting, the server's comment list for a101 must hold three entries.
        assertEquals(3, AppRun.server.areaData("apps").getAsJsonObject("comments").getAsJsonArray("a101").size());
        // The comment screen's result is handed back by hand, as the framework would on finish, so
        // the detail screen refreshes its list.
        shadowOf(detail).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        AppRun.settle();
        AppCenterRun.layout(detail);
        assertTrue(AppRun.texts(detail).toString(), AppRun.shows(detail, "借还书很顺手 100%"));
        assertTrue(AppRun.shows(detail, "已评论"));
    }
}
