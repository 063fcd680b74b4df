/*
 * Covers the received list of the notice tab. Every test logs in through NoticeRun.noticeTab,
 * which triggers the list sync, then either reads MyReceivedNoticeFragment.items directly or taps
 * rows through NoticeRun.clickInRow, including the hidden swipe-menu buttons. Results are checked
 * in the stub server's per-user records, in the fragment's items and in userInfoStore. Entry rows
 * grouping an app's messages or the system messages open their own list screens, which are built
 * from the recorded intents.
 */
package com.prirarix.whistle.notice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.database.LocalPrefs;
import app.notice.util.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The received list of the notice tab: sync, rows, opening and the swipe actions. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceivedTest {

    @Before
    public void fresh() throws Exception {
        NoticeRun.fresh();
    }

    @Test
    public void syncTheReceivedList() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        // Exactly one list request, so the sync runs once when the tab opens, not again per view
        // refresh.
        assertEquals(1, NoticeRun.calls("m=notice&a=getRecvMsgList"));
        WhistleApplication app = (WhistleApplication) main.getApplication();
        assertNotNull(app.userInfoStore.findReceivedNotice("700003"));
        // The sync flag is kept in LocalPrefs, which fresh has pointed at this test's application.
        assertTrue(LocalPrefs.getBoolean("key_has_sync_received_notice_list", false));
        assertTrue(NoticeRun.rows(NoticeRun.received(main)).contains("班会出席确认"));
    }

    @Test
    public void browseTheReceivedList() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        MyReceivedNoticeFragment list = NoticeRun.received(main);
        // newest first under time headers; one row for all messages of an app and one for the
        // system messages
        List<String> rows = new ArrayList<>();
        // Tracks the last time header seen, so each following item is checked against the header
        // above it.
        String header = null;
        for (Map<String, Object> item : list.items) {
            if (item.containsKey("timeTitle")) {
                header = (String) item.get("timeTitle");
                continue;
            }
            // items and the rows list share positions, so the title is taken at the item's own
            // index.
            rows.add(NoticeRun.rows(list).get(list.items.indexOf(item)));
            // each row sits under the header of its day (the app's "today" is the one of UTC+8,
            // so which header that is depends on the hour the test runs)
            String day = main.getString(CommonUtils.getTimeSortedType((Long) item.get("create_time")).getTextResId());
            assertEquals(rows.toString(), day, header);
        }
        // Entry rows for an app and for the system messages sit among the notices, ordered by
        // their time like any other row.
        assertEquals(Arrays.asList("一卡通", "期末考试安排", "校园报修", "失物招领", "系统消息", "班会出席确认",
                "运动会志愿者招募", "奖学金评定结果公示", "图书馆开放时间调整"), rows);
        assertTrue(AppRun.shows(main, "期末考试安排"));
        // For an app's row unreadCount is the unread count as a string; for a notice row it is a
        // Boolean that turns true once the notice is read, as swipeToMarkARowRead shows.
        assertEquals("2", item(list, "一卡通").get("unreadCount"));
        assertEquals(false, item(list, "期末考试安排").get("unreadCount"));
        assertEquals(true, item(list, "图书馆开放时间调整").get("unreadCount"));
    }

    public static Map<String, Object> item(MyReceivedNoticeFragment list, String title) {
        // indexOf gives -1 for a title not in the list, so get throws instead of returning a wrong
        // item.
        return list.items.get(NoticeRun.rows(list).indexOf(title));
    }

    @Test
    public void openAReceivedNotice() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, "期末考试安排", "期末考试安排");
        Activity detail = NoticeRun.next(main);
        assertEquals(NoticeDetailActivity.class, detail.getClass());
        assertTrue(AppRun.shows(detail, "请登录教务系统查看考场安排"));
    }

    @Test
    public void swipeToMarkARowRead() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        MyReceivedNoticeFragment list = NoticeRun.received(main);
        // The mark-read button sits in the row's swipe menu; clickInRow finds it because
        // NoticeRun.find also looks into hidden views.
        NoticeRun.clickInRow(list.refreshListView, "期末考试安排", "标为已读");
        assertTrue(NoticeRun.state("700001", "1001").get("is_read").getAsBoolean());
        assertEquals(true, item(list, "期末考试安排").get("unreadCount"));
        // an app's row marks all its messages read
        NoticeRun.clickInRow(list.refreshListView, "一卡通", "标为已读");
        assertTrue(NoticeRun.state("710001", "1001").get("is_read").getAsBoolean());
        assertTrue(NoticeRun.state("710002", "1001").get("is_read").getAsBoolean());
        // 700003 stays unread, so marking an app's row doesn't spread to plain notices.
        assertFalse(NoticeRun.state("700003", "1001").get("is_read").getAsBoolean());
    }

    @Test
    public void swipeToDeleteANotice() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        MyReceivedNoticeFragment list = NoticeRun.received(main);
        // A single notice is deleted without a confirmation, unlike the entry rows below.
        NoticeRun.clickInRow(list.refreshListView, "班会出席确认", "删除");
        assertTrue(NoticeRun.state("700003", "1001").get("deleted").getAsBoolean());
        assertFalse(NoticeRun.rows(list).contains("班会出席确认"));
        // The notice also leaves the local store, so findReceivedNotice returns null.
        assertNull(((WhistleApplication) main.getApplication()).userInfoStore.findReceivedNotice("700003"));
    }

    @Test
    public void deleteAllMessagesOfAnApp() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        MyReceivedNoticeFragment list = NoticeRun.received(main);
        NoticeRun.clickInRow(list.refreshListView, "一卡通", "删除");
        // Deleting an entry row asks first; the confirm button is clicked on main's windows.
        NoticeRun.click(main, "确定");
        assertTrue(NoticeRun.state("710001", "1001").get("deleted").getAsBoolean());
        assertTrue(NoticeRun.state("710002", "1001").get("deleted").getAsBoolean());
        assertFalse(NoticeRun.rows(list).contains("一卡通"));
        // and the system messages
        NoticeRun.clickInRow(list.refreshListView, "系统消息", "删除");
        NoticeRun.click(main, "确定");
        assertTrue(NoticeRun.state("720001", "1001").get("deleted").getAsBoolean());
        assertFalse(NoticeRun.rows(list).contains("系统消息"));
    }

    @Test
    public void openAnEntryRowsMessages() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        MyReceivedNoticeFragment list = NoticeRun.received(main);
        NoticeRun.clickInRow(list.refreshListView, "一卡通", "一卡通");
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(AppMessageListActivity.class.getName(), app.getComponent().getClassName());
        // The app's row passes its AppBean, here with app id a01, to the message list screen.
        assertEquals("a01", ((AppBean) app.getSerializableExtra("app")).getApp_id());
        NoticeRun.clickInRow(list.refreshListView, "系统消息", "系统消息");
        assertEquals(SystemMessagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // the system messages, opened from their row, are all marked read on the server
    // (wherever they came from); a long press deletes one
    @Test
    public void systemMessagesAreMarkedReadAndOneIsDeleted() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, "系统消息", "系统消息");
        SystemMessagesActivity system = (SystemMessagesActivity) NoticeRun.next(main);
        AppRun.settle();
        // All three ids must be marked read on the server, not only the one shown in the list row.
        for (String id : new String[]{"720001", "940001", "940002"}) {
            assertTrue(id, NoticeRun.state(id, "1001").get("is_read").getAsBoolean());
        }
        View message = AppRun.find(system.getWindow().getDecorView(), "评论审核通过");
        // Climbs from the text to its content_view ancestor, the view the long press is performed
        // on.
        while (message.getId() != com.prirarix.whistle.R.id.content_view) {
            message = (View) message.getParent();
        }
        message.performLongClick();
        // The long press opens a menu, found through NoticeRun.click's windows, popups included.
        NoticeRun.click("删除");
        assertTrue(NoticeRun.state("940001", "1001").get("deleted").getAsBoolean());
        // Settles again so the list has redrawn before the text is checked as gone.
        AppRun.settle();
        assertFalse(AppRun.shows(system, "评论审核通过"));
    }

    // an app's only message deleted by swipe (the list's last row)
    @Test
    public void deleteAnAppsLastMessageBySwipe() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, "失物招领", "失物招领");
        AppMessageListActivity messages = (AppMessageListActivity) NoticeRun.next(main);
        // clickInRow works on any ListView, here the app message list's, with the row's swipe
        // menu.
        NoticeRun.clickInRow(messages.listView, "有人捡到了您的校园卡", "删除");
        assertTrue(NoticeRun.state("930003", "1001").get("deleted").getAsBoolean());
        // Deleting the only message leaves the screen's notices list empty.
        assertTrue(messages.notices.isEmpty());
    }
}
