/*
 * Robolectric tests for parts of the logged-in main screen and for click handlers that other
 * screens build. Each test starts from main(), which logs in through AppRun and casts the
 * resulting activity. It then acts through real views or listeners and lets queued work run with
 * AppRun.settle. Results are checked through the stub backend's call counters and data, local
 * preferences, or the texts the screen shows. Counters are read just before an action and compared
 * as before + 1, so calls made during login or by earlier steps do not matter.
 */
package com.prirarix.whistle.settings;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.mainpage.view.TipsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import app.account.ui.RecommendClickListener;
import app.account.ui.ReplyConfirmClickHandler;
import app.database.LocalPrefs;
import app.util2.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts of the main screen and of screens other areas own: tips, badge, reminders, guide, recommend, forward. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPartsTest {

    /**
     * The cast only holds if AppRun.login ends on the main screen; a ClassCastException here means
     * login landed on another activity.
     */
    static MainActivity main() throws Exception {
        return (MainActivity) AppRun.login();
    }

    /** the apps the test user took off the recommended ones, as the backend's app-center part keeps them */
    static JsonArray unrecommended() throws Exception {
        // The user is found by school domain and student number. The array holds app ids as JSON
        // strings, which is why callers test membership with a JsonPrimitive rather than a plain
        // String.
        return stub.AppCenterApi.user(AppRun.server().areaData("apps"), new String[]{"binjiang", "20260001"}).getAsJsonArray("unrecommended");
    }

    @Test
    public void aTipsDetailShowsTheTipFromTheServer() throws Exception {
        main();
        // The tips_id extra picks which tip the screen asks for; the title and body asserted next
        // are what the stub answers for "t1".
        TipsDetailActivity tips = AppRun.launch(TipsDetailActivity.class, new Intent().putExtra("tips_id", "t1"));
        assertTrue(AppRun.shows(tips, "本周六图书馆闭馆维护"));
        assertTrue(AppRun.shows(tips, "因系统升级，图书馆本周六全天闭馆。"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void draggingTheNoticeBadgeAwayMarksAllNoticesRead() throws Exception {
        MainActivity main = main();
        // a push tells the app of new notices; it fetches them and counts the unread ones on the badge
        SettingsRun.noticeFromColleague("实验室安全检查");
        // Switching to the tab at index 2 and then settling gives the push-triggered fetch time to
        // finish, so the badge state checked next reflects the new notice.
        main.buttonPanel.getChildAt(2).performClick();
        AppRun.settle();
        assertEquals(View.VISIBLE, main.noticeBadge.getVisibility());
        // Baseline count of batch mark-read calls, so the check after the drag proves that the
        // drag caused exactly one more.
        int marks = SettingsRun.calls("m=notice&a=setMsgReadStateBatch");

        long now = SystemClock.uptimeMillis();
        // Down, move and up go straight to the badge's listener with one shared timestamp. The
        // move from x 10 to x 600 carries the bubble far enough that releasing it bursts it
        // instead of letting it snap back.
        main.badgeTouchListener.onTouch(main.noticeBadge, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        main.badgeTouchListener.onTouch(main.noticeBadge, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 600, 10, 0));
        main.badgeTouchListener.onTouch(main.noticeBadge, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600, 10, 0));
        // the bubble bursts over a few drawn frames, 100 ms apart
        for (int i = 0; i < 6; i++) {
            // Each screenshot forces a real draw, because the test runs in NATIVE graphics mode.
            // Six frames at 100 ms apart step through 600 ms of the burst animation.
            AppRun.screenshot(main, new File("target/drag-badge.png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppRun.settle();
        // One more mark-read call, no unread rows left in the local notice table, a hidden badge
        // and a cleared dragging flag together show the drag finished its whole path.
        assertEquals(marks + 1, SettingsRun.calls("m=notice&a=setMsgReadStateBatch"));
        assertEquals(0, WhistleApplication.instance.userInfoStore.dbHelper.queryUnreadNotices().getCount());
        assertEquals(View.GONE, main.noticeBadge.getVisibility());
        assertFalse(main.dragging);
    }

    @Test
    public void thePasswordReminderChecksForUpdatesAndGoesAway() throws Exception {
        // the login reply tells this user that the password is due for a change
        MainActivity main = (MainActivity) AppRun.login("滨江大学", "t2004", "Liu2026");
        // Baseline count of version checks before the reminder is tapped.
        int checks = SettingsRun.calls("m=user&a=userVersionOpt");
        SettingsRun.tap(main, "您的密码已长时间未修改，建议尽快修改");
        assertEquals(checks + 1, SettingsRun.calls("m=user&a=userVersionOpt"));
        // The reminder flag is removed rather than set to false, so reading it with a null default
        // gives null once the reminder is gone.
        assertNull(LocalPrefs.getString2("sp_key_need_show_password_tips", null));
    }

    @Test
    public void theMyAppGuideShowsOnceUntilDismissed() throws Exception {
        MainActivity main = main();
        // The guide shows on the first main screen after login. Dismissing it writes the flag to
        // GlobalPrefs, and a newly launched MainActivity reads that flag and skips the guide.
        assertTrue(AppRun.shows(main, "长按应用图标可以调整位置"));
        AppRun.click(main, "我知道了");
        assertFalse(AppRun.shows(main, "长按应用图标可以调整位置"));
        assertTrue(GlobalPrefs.getBoolean2("has_show_user_guide_my_app", false));
        MainActivity again = AppRun.launch(MainActivity.class);
        assertFalse(AppRun.shows(again, "长按应用图标可以调整位置"));
    }

    @Test
    public void aRecommendedAppCanBeTakenOffAndPutBack() throws Exception {
        MainActivity main = main();
        // The listener gets a detached ImageView; its selected state is how the second click shows
        // that the app was put back.
        ImageView icon = new ImageView(main);
        // Gson builds the bean with isRecommend true, so the first click takes the app off the
        // recommended ones.
        AppBean app = WhistleUtils.gson.fromJson("{\"app_id\":\"a102\",\"app_name\":\"课程表\",\"isRecommend\":true}", AppBean.class);
        new RecommendClickListener(main, app, WhistleApplication.instance.nativeAppManager, null, null, null).onClick(icon);
        AppRun.settle();
        // The backend's list must now hold the id, and the same bean object must have its flag
        // cleared; the toast confirms the removal.
        assertTrue(unrecommended().contains(new JsonPrimitive("a102")));
        assertFalse(app.isRecommend());
        assertEquals("应用移除成功", SettingsRun.toast());

        // listed again as a recommended app whose recommendation was cancelled
        AppBean cancelled = WhistleUtils.gson.fromJson("{\"app_id\":\"a102\",\"app_name\":\"课程表\",\"isRecommend\":true,\"isCanelRecomend\":true}", AppBean.class);
        new RecommendClickListener(main, cancelled, WhistleApplication.instance.nativeAppManager, null, null, null).onClick(icon);
        AppRun.settle();
        assertFalse(unrecommended().contains(new JsonPrimitive("a102")));
        assertTrue(icon.isSelected());
        assertEquals("应用添加成功", SettingsRun.toast());
    }

    @Test
    public void confirmingAForwardSendsTheMessageToThePersonAndCloses() throws Exception {
        MainActivity main = main();
        // The jid equals the user id, and the conversation holding the sent message is later
        // looked up by that id.
        UserBean zhou = WhistleUtils.gson.fromJson("{\"user_id\":\"1002\",\"jid\":\"1002\",\"name\":\"周明\"}", UserBean.class);
        // The message is created for another recipient, so finding its text in the chosen person's
        // conversation shows that a forwarded copy was sent.
        EMMessage message = EMMessage.createTxtSendMessage("明天上午九点开会", "1003");
        // The handler only needs a click source, so the button panel is passed as the view.
        new ReplyConfirmClickHandler(main, zhou, message).onClick(main.buttonPanel);
        AppRun.settle();
        assertTrue(AppRun.shows(main, "周明"));
        assertTrue(AppRun.shows(main, "明天上午九点开会"));
        AppRun.click(main, "发送");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("1002");
        // The last message of the recipient's conversation is the one just sent; an empty
        // conversation would throw here instead of failing an assertion.
        EMMessage sent = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);
        assertEquals("明天上午九点开会", ((EMTextMessageBody) sent.getBody()).getMessage());
        // After sending, the activity that hosted the confirm dialog finishes.
        assertTrue(main.isFinishing());
    }
}
