/*
 * Tests of the sent tab of the notice screen against the NoticeApi.Messages stub, which
 * MessageRun.fresh recreates before each test. statistics opens the sent tab on its first call,
 * keeps that main screen for later calls in the same test, taps a notice title and returns the
 * statistics page. names pulls the name column out of a ReadPeopleFragment's rows. Tests check the
 * list's counters, the flags that revoke and delete set on the stub records, the read and unread
 * lists, receipt option shares and paging, e-mail export, undoing the scheduled SMS and paging the
 * failed-SMS list.
 */
package com.prirarix.whistle.notice;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.notice.listener.ReadPeopleFragment;
import stub.NoticeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices the user sent: the list, revoking, deleting, and the statistics of each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h900dp")
public class SentNoticeTest {
    /**
     * The stub's message store, replaced before each test, so records changed by one test do not
     * reach the next.
     */
    NoticeApi.Messages server;

    @Before
    public void fresh() throws Exception {
        server = MessageRun.fresh();
    }

    MainActivity main;

    /** The statistics of one sent notice, opened from its row in the sent tab. */
    public SendedNoticeDetailActivity statistics(String title) throws Exception {
        // The tab is opened only once per test. Later calls, such as the three in the SMS test,
        // tap from the same main screen.
        if (main == null) {
            main = MessageRun.noticeTab("发出的");
        }
        MessageRun.tap(main, title);
        return (SendedNoticeDetailActivity) NoticeRun.next(main);
    }

    public static List<Object> names(ReadPeopleFragment page) {
        List<Object> names = new ArrayList<>();
        // Each row is a map, and only its name value is kept, in list order.
        for (Map<String, Object> row : page.dataList) {
            names.add(row.get("name"));
        }
        return names;
    }

    @Test
    public void browseSentNotices() throws Exception {
        MainActivity main = MessageRun.noticeTab("发出的");
        assertTrue(AppRun.shows(main, "周五班会改到三楼"));
        assertTrue(AppRun.shows(main, "2人未读"));
        assertTrue(AppRun.shows(main, "1人未回执"));
        assertTrue(AppRun.shows(main, "2人未签收"));
    }

    @Test
    public void revokeSentNotice() throws Exception {
        MainActivity main = MessageRun.noticeTab("发出的");
        MessageRun.tapInRow(main, "春游报名", "撤回");
        NoticeRun.click(main, "确定");
        // Revoking sets the record's isCancel flag to 1 on the stub.
        assertEquals(1, NoticeApi.Messages.flag(NoticeApi.Messages.find(server.sent, "910002"), "isCancel"));
    }

    @Test
    public void deleteSentNotice() throws Exception {
        MainActivity main = MessageRun.noticeTab("发出的");
        MessageRun.tapInRow(main, "宿舍安全检查", "删除");
        // Deleting marks the stub record with a deleted key, and the row leaves the list.
        assertTrue(NoticeApi.Messages.find(server.sent, "910003").has("deleted"));
        assertFalse(AppRun.shows(main, "宿舍安全检查"));
    }

    @Test
    public void readAndReceiptStatistics() throws Exception {
        SendedNoticeDetailActivity detail = statistics("周五班会改到三楼");
        // The first page lists two people and its count. The read list fills the second fragment
        // only after its tab is tapped.
        assertEquals(List.of("李娜", "孙悦"), names((ReadPeopleFragment) detail.firstFragment));
        assertTrue(AppRun.shows(detail, "共2人"));
        NoticeRun.click(detail, "已读");
        assertEquals(List.of("王磊", "赵强"), names((ReadPeopleFragment) detail.secondFragment));
        assertTrue(AppRun.shows(detail, "阅读时间"));
    }

    @Test
    public void whoChoseAReceiptOption() throws Exception {
        SendedNoticeDetailActivity detail = statistics("春游报名");
        // One of the four receivers has not replied.
        assertTrue(AppRun.shows(detail, "未回执 1/4"));
        NoticeRun.click(detail, "已回执");
        // The other three replied, and two of them chose the first option (their names show
        // below), so the shares show as 66% and 33%: 2/3 is cut rather than rounded.
        assertTrue(AppRun.shows(detail, "66%"));
        assertTrue(AppRun.shows(detail, "33%"));
        MessageRun.tap(detail, "参加");
        Activity replies = NoticeRun.next(detail);
        assertEquals(NoticeReceiptReplyListActivity.class, replies.getClass());
        assertTrue(AppRun.shows(replies, "选项1:参加"));
        assertTrue(AppRun.shows(replies, "王磊"));
        assertTrue(AppRun.shows(replies, "带两个人"));
        assertTrue(AppRun.shows(replies, "李娜"));
        assertFalse(AppRun.shows(replies, "赵强"));

        // once fourteen more have chosen it (sixteen, a page holds fifteen), scrolling to the end
        // pages in the sixteenth and the footer ends there instead of loading for ever
        replies.finish();
        JsonObject trip = NoticeApi.Messages.find(server.sent, "910002");
        // Adds receivers 3911 to 3924, each replying now with option "0" and no text, so sixteen
        // people have chosen that option.
        for (int i = 1; i <= 14; i++) {
            trip.getAsJsonArray("receivers").add("39" + (10 + i));
            JsonObject state = NoticeApi.Messages.state(trip, "39" + (10 + i));
            state.addProperty("opt", "0");
            state.addProperty("info", "");
            state.addProperty("replied", NoticeApi.Messages.now());
        }
        MessageRun.tap(detail, "参加");
        NoticeReceiptReplyListActivity more = (NoticeReceiptReplyListActivity) NoticeRun.next(detail);
        // The first page holds fifteen replies.
        assertEquals(15, more.dataList.size());
        // Scrolling near the end loads the next page, which holds only the sixteenth reply (3924),
        // and then sets noMore.
        more.listView.setSelection(more.listView.getCount() - 2);
        NoticeRun.settle();
        assertEquals(16, more.dataList.size());
        assertTrue(AppRun.shows(more, "3924"));
        assertTrue(more.listView.noMore);
    }

    @Test
    public void exportReceiptsByEmail() throws Exception {
        SendedNoticeDetailActivity detail = statistics("春游报名");
        detail.exportButton.performClick();
        NoticeRun.settle();
        // The export dialog's field is found by the user's prefilled address.
        EditText mail = (EditText) MessageRun.shown(detail, "linxiao@binjiang.example");
        NoticeRun.click(detail, "导出");
        // The stub records each mail as the notice id and the address.
        assertEquals(List.of("910002 linxiao@binjiang.example"), server.mails);
        assertEquals("导出成功", MessageRun.toast());
        // a wrong address is refused before anything is sent
        detail.exportButton.performClick();
        NoticeRun.settle();
        mail = (EditText) MessageRun.shown(detail, "linxiao@binjiang.example");
        mail.setText("linxiao-at-binjiang");
        NoticeRun.click(detail, "导出");
        assertEquals("格式不正确", MessageRun.toast());
        // The malformed address sends no second mail.
        assertEquals(1, server.mails.size());
    }

    @Test
    public void undoSmsAndListFailedSms() throws Exception {
        SendedNoticeDetailActivity detail = statistics("春游报名");
        assertTrue(AppRun.shows(detail, "后自动发短信"));
        ReadPeopleFragment scheduled = (ReadPeopleFragment) detail.firstFragment;
        // reloaded during the countdown, the page counts down once
        scheduled.refresh();
        NoticeRun.settle();
        // The button is tapped by its current text, which changes as the countdown runs.
        MessageRun.tap(detail, scheduled.smsButton.getText().toString());
        NoticeRun.click(detail, "确定");
        // After the undo, the stub's SMS status for the notice is 4.
        assertEquals(4, NoticeApi.Messages.find(server.sent, "910002").getAsJsonObject("sms").get("status").getAsInt());
        assertFalse(AppRun.shows(detail, "后自动发短信"));
        String undone = scheduled.smsButton.getText().toString();
        // Runs the main looper three seconds ahead. The text stays the same, so no countdown is
        // still running.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(undone, scheduled.smsButton.getText().toString());

        detail = statistics("周五班会改到三楼");
        NoticeRun.click(detail, "查看短信发送失败名单");
        assertEquals(List.of("李娜"), names((ReadPeopleFragment) detail.firstFragment));
        assertTrue(AppRun.shows(detail, "共1人"));
        // the button goes back to the unread list
        NoticeRun.click(detail, "查看未读名单");
        assertEquals(List.of("李娜", "孙悦"), names((ReadPeopleFragment) detail.firstFragment));

        // fourteen more unread receivers the SMS failed for make a full page of fifteen: scrolling
        // to the end of the failed list lists nobody twice, and the footer shows the end
        JsonObject meeting = NoticeApi.Messages.find(server.sent, "910001");
        // Each added id is both a receiver and a failed SMS, which makes 16 unread (2+14) and 15
        // failed (1+14).
        for (int i = 1; i <= 14; i++) {
            meeting.getAsJsonArray("receivers").add("39" + (10 + i));
            meeting.getAsJsonObject("sms").getAsJsonArray("failed").add("39" + (10 + i));
        }
        detail = statistics("周五班会改到三楼");
        ReadPeopleFragment failed = (ReadPeopleFragment) detail.firstFragment;
        // the sixteen unread receivers, in two pages
        failed.listView.setSelection(failed.listView.getCount() - 2);
        NoticeRun.settle();
        // Scrolling loads the second unread page, for fifteen plus one.
        assertEquals(16, names(failed).size());
        NoticeRun.click(detail, "查看短信发送失败名单");
        // The failed list fills one page of fifteen. Scrolling adds nobody, and noMore ends the
        // footer.
        assertEquals(15, names(failed).size());
        failed.listView.setSelection(failed.listView.getCount() - 2);
        NoticeRun.settle();
        assertEquals(15, names(failed).size());
        assertTrue(failed.listView.noMore);
        // back on the unread list, both pages show again
        NoticeRun.click(detail, "查看未读名单");
        // Switching back reloads the unread list, so both pages show again with sixteen names.
        assertEquals(16, names(failed).size());
    }

    @Test
    public void contactAReader() throws Exception {
        SendedNoticeDetailActivity detail = statistics("周五班会改到三楼");
        MessageRun.tap(detail, "孙悦");
        // Tapping a reader starts the profile page, with the reader's UserBean in the user extra.
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3004", ((UserBean) profile.getSerializableExtra("user")).getUser_id());
    }
}
