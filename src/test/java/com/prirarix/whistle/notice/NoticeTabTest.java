/*
 * Robolectric tests that drive the main screen's notice tab through the helpers NoticeRun, AppRun,
 * ContactRun and MessageRun, then check both what is on screen and what the server data held by
 * AppRun recorded. Each test starts from NoticeRun.fresh() and goes in through
 * NoticeRun.noticeTab() or editor(), and NoticeRun.next() hands over whichever activity was
 * started last. The tests change shared server JSON, the school config or the WeChat binding list,
 * and put it back afterwards in @After or in a finally block. That keeps later tests from seeing
 * the change. editor() is shared by several tests here, and composeAndSendANotice also borrows
 * SentNoticeTest.names() to read the statistics page.
 */
package com.prirarix.whistle.notice;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.browser.BrowserRun;
import com.prirarix.whistle.browser.Gallery;
import com.prirarix.whistle.contact.ContactRun;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.SendedNoticeDetailActivity;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.prirarix.whistle.module.notice.view.SMSEditActivity;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.album.picker.SelectionCache;
import app.database.LocalPrefs;
import app.notice.listener.MyNoticeFragment;
import app.notice.listener.ReadPeopleFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice tab of the main screen: its title buttons (the notice editor), collected list and tip banner. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {

    @Before
    public void fresh() throws Exception {
        // Runs before every test, so each test starts from whatever state NoticeRun.fresh() sets
        // up rather than from what the previous test left behind.
        NoticeRun.fresh();
    }

    @After
    public void schoolSettingsBack() {
        // The banner tests add set_flag to the object config() returns, and the app reads that
        // same object. Without removing it here, later tests would still see the banner turned on.
        // Removing an absent key does nothing, so tests that never set it are not affected.
        config().remove("set_flag");
    }

    /**
     * Returns the config object under the school "binjiang" in the server data. Properties added
     * to it here are what the app sees on its next request, which is how the banner tests switch
     * the notice setting on.
     */
    public static JsonObject config() {
        return AppRun.server.school("binjiang").getAsJsonObject("config");
    }

    @Test
    public void openTheNoticeTab() throws Exception {
        // AppRun.login() returns an Activity, and here it is the main screen, so the cast holds.
        MainActivity main = (MainActivity) AppRun.login();
        // Tapping the tab label must bring up all three sub-tab labels: received, sent and
        // collected.
        NoticeRun.click(main, "通知");
        assertTrue(AppRun.shows(main, "收到的"));
        assertTrue(AppRun.shows(main, "发出的"));
        assertTrue(AppRun.shows(main, "收藏的"));
        // the first visit offers to sync the received notices
        assertTrue(AppRun.shows(main, "正在同步通知，请稍候"));
        // Confirming the sync dialog stores key_has_show_sync_tip_dialog, which the next line
        // checks, and the received list then shows its first notice.
        NoticeRun.click(main, "好的");
        assertTrue(LocalPrefs.getBoolean("key_has_show_sync_tip_dialog", false));
        assertTrue(AppRun.shows(main, "期末考试安排"));
        NoticeRun.click(main, "收藏的");
        // Index 2 of MainActivity.fragments holds the notice tab's fragment. Tapping the collected
        // label must make currentFragment the same object as collectedFragment.
        MyNoticeFragment tab = (MyNoticeFragment) main.fragments[2];
        assertEquals(tab.collectedFragment, tab.currentFragment);
    }

    /** The notice editor, opened from the tab's title button. */
    public static NoticePublishActivity editor() throws Exception {
        // Opens the main screen on the notice tab, taps the send-notice title button, and takes
        // the editor that this tap started.
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.click(main, "发通知");
        return (NoticePublishActivity) NoticeRun.next(main);
    }

    // the editor opens and lays out (its layout reads the application's handler)
    @Test
    public void startANoticeFromTheTab() throws Exception {
        NoticePublishActivity editor = editor();
        assertTrue(AppRun.shows(editor, "编辑短信"));
        // A positive width on the root view shows that the layout pass ran, not only that the view
        // was inflated.
        assertTrue(editor.findViewById(com.prirarix.whistle.R.id.activity_root).getWidth() > 0);
    }

    // a notice with a title, a body, two receivers picked in the
    // contacts, a photo, a file and the sender shown (advanced options) is sent (not before it has a
    // body) and its link copied; the next notice offers its receivers among the recent ones, and its
    // statistics show who has not read it
    @Test
    @Config(qualifiers = "+w360dp-h1600dp")
    public void composeAndSendANotice() throws Exception {
        // Puts one red PNG in the Camera album and grants the storage permissions, so the album
        // picker opened later has a photo to list and may read it.
        Gallery.install();
        Gallery.photo("Camera", "IMG_0001.png", Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoticePublishActivity editor = editor();
        editor.titleEdit.setText("周六大扫除");
        // The add button opens the contact picker. The department and two users are tapped there,
        // and ContactRun.back() returns the picker's result to the editor.
        NoticeRun.click(editor, "添加");
        Activity picker = NoticeRun.next(editor);
        ContactRun.tap("软件工程系");
        ContactRun.tap("王磊");
        ContactRun.tap("王芳");
        ContactRun.tap("确定");
        ContactRun.back(editor, picker);
        // no body yet: nothing to send
        assertFalse(editor.sendButton.isEnabled());
        editor.contentEdit.setText("请周六上午九点到教室集合。");
        assertTrue(editor.sendButton.isEnabled());
        NoticeRun.click(editor, "图片");
        Activity album = NoticeRun.next(editor);
        // Picks the item at grid position 1. The done button then reads one chosen out of a limit
        // of five, and the editor gains exactly one image view.
        BrowserRun.tapGridItem(album, 1);
        NoticeRun.click(album, "完成(1/5)");
        assertEquals(1, editor.imageContainer.getChildCount());
        NoticeRun.click(editor, "文件");
        // The file button starts a picker for result. The test answers it directly with a real
        // file's path in the keyFilePaths list extra, which is the extra the editor reads.
        Intent files = shadowOf(editor).getNextStartedActivityForResult().intent;
        File list = new File(editor.getFilesDir(), "值日表.txt");
        Files.write(list.toPath(), "周六 王磊 王芳".getBytes(StandardCharsets.UTF_8));
        shadowOf(editor).receiveResult(files, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyFilePaths",
                new ArrayList<>(Collections.singletonList(list.getPath()))));
        NoticeRun.click(editor, "高级");
        // The advanced dialog is the last window open. Toggling switch_show_user_info there is
        // what makes hideSenderInfo arrive as 0 further down.
        NoticeRun.windows().get(NoticeRun.windows().size() - 1).findViewById(com.prirarix.whistle.R.id.switch_show_user_info).performClick();
        NoticeRun.click("确定");
        NoticeRun.click(editor, "发送");

        // The last message the server recorded is the one just sent.
        JsonObject sent = NoticeRun.inbox().messages.get(NoticeRun.inbox().messages.size() - 1);
        // The two picked users arrive as their ids, in this order, as a JSON array of strings.
        assertEquals("[\"1003\",\"1006\"]", sent.getAsJsonArray("receivers").toString());
        assertEquals("周六大扫除", sent.get("title").getAsString());
        JsonObject content = sent.getAsJsonObject("content");
        assertEquals(0, content.get("hideSenderInfo").getAsInt());
        String download = AppRun.server.url() + "/whistlenew/download/upload/";
        // The image must be uploaded under the server's download/upload path with a word-character
        // name and a .jpg ending, even though the picked photo was a .png.
        assertTrue(content.toString(), content.getAsJsonArray("img_path").get(0).getAsString().matches(download + "\\w+\\.jpg"));
        JsonObject file = content.getAsJsonArray("file").get(0).getAsJsonObject();
        assertEquals("值日表.txt", file.get("name").getAsString());
        assertTrue(file.get("path").getAsString().matches(download + "\\w+\\.txt"));

        // After sending, the editor starts a success page. Copy link puts a URL with the server's
        // index.php params query on the clipboard.
        Activity done = NoticeRun.next(editor);
        assertTrue(AppRun.shows(done, "发送成功"));
        NoticeRun.click(done, "复制链接");
        String link = ((ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.startsWith(AppRun.server.url() + "/whistlenew/index.php?params="));
        NoticeRun.click(done, "再发一条");
        // Send another opens a fresh editor whose recent-contacts row must list both receivers of
        // the notice just sent.
        NoticePublishActivity next = (NoticePublishActivity) NoticeRun.next(done);
        assertTrue(ContactRun.textsIn(next.recentContacts).toString(), ContactRun.textsIn(next.recentContacts).containsAll(List.of("王磊", "王芳")));
        // its statistics, from the sent notices, count both receivers as not having read it
        MainActivity main = MessageRun.noticeTab("发出的");
        MessageRun.tap(main, "周六大扫除");
        SendedNoticeDetailActivity statistics = (SendedNoticeDetailActivity) NoticeRun.next(main);
        // The statistics page's firstFragment holds the receivers who have not read the notice, in
        // the order the names() helper reads them from its rows.
        assertEquals(List.of("王磊", "王芳"), SentNoticeTest.names((ReadPeopleFragment) statistics.firstFragment));
    }

    // For a notice sent from the app: a receiver's reply note reads as typed, under the
    // receiver's name, and the SMS reminder waits for its time
    @Test
    public void aReplyToANoticeSentFromTheAppReadsAsTyped() throws Exception {
        NoticePublishActivity editor = editor();
        editor.titleEdit.setText("机房值班");
        NoticeRun.click(editor, "添加");
        Activity picker = NoticeRun.next(editor);
        // the rights are below the custom groups: the user scrolls down to them
        android.widget.ListView list = picker.findViewById(com.prirarix.whistle.R.id.lv_list);
        // Selecting the last position scrolls the picker's list to its end, and AppRun.settle()
        // lets it lay out the rows there before they are tapped.
        list.setSelection(list.getCount() - 1);
        AppRun.settle();
        ContactRun.tap("软件工程系");
        ContactRun.tap("林晓");
        ContactRun.tap("确定");
        ContactRun.back(editor, picker);
        editor.contentEdit.setText("本周六机房值班，请回执。");
        // The receipt button starts an activity for result. The test launches that activity itself
        // from the same intent, sets up a reply-type receipt with two options, and gives its
        // result intent back to the editor.
        editor.markReceiptButton.performClick();
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        com.fenvolix.school.activity.NoticeReceiptActivity receipt = AppRun.launch(com.fenvolix.school.activity.NoticeReceiptActivity.class, asked);
        ((android.widget.RadioGroup) receipt.findViewById(com.prirarix.whistle.R.id.rg_notice_receipt_type)).check(com.prirarix.whistle.R.id.rb_notice_receipt_reply);
        receipt.firstEdit.setText("能来");
        receipt.secondEdit.setText("不能来");
        NoticeRun.click(receipt, "确定");
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(receipt).getResultIntent());
        // Turning on the SMS check is what later makes the unreplied tab show the pending
        // automatic SMS text.
        editor.editSmsCheck.setChecked(true);
        NoticeRun.click(editor, "发送");
        // the sender is a receiver too and replies from her other phone, the app sending the note URL-encoded
        String msgId = NoticeRun.inbox().messages.get(NoticeRun.inbox().messages.size() - 1).get("msg_id").getAsString();
        // Replies as user 20260001 with receipt_opt 0 and a URL-encoded note. The note must then
        // appear decoded under the first option, the option tapped below.
        AppRun.asOtherUser("20260001", "m=receipt&a=setMsgReceiptState", new java.util.HashMap<>(java.util.Map.of("msg_id", msgId,
                "is_receipted_flag", "2", "receipt_opt", "0", "receipt_opt_info", java.net.URLEncoder.encode("晚到半小时", "UTF-8"))));
        MainActivity main = MessageRun.noticeTab("发出的");
        MessageRun.tap(main, "机房值班");
        SendedNoticeDetailActivity statistics = (SendedNoticeDetailActivity) NoticeRun.next(main);
        NoticeRun.click(statistics, "已回执");
        MessageRun.tap(statistics, "能来");
        Activity replies = NoticeRun.next(statistics);
        assertTrue(AppRun.texts(replies).toString(), AppRun.shows(replies, "林晓"));
        assertTrue(AppRun.shows(replies, "晚到半小时"));
        replies.finish();
        NoticeRun.click(statistics, "未回执");
        // The unreplied page must show the text that an SMS will be sent automatically, because
        // the notice was sent with SMS checked.
        assertTrue(AppRun.texts(statistics).toString(), AppRun.shows(statistics, "后自动发短信"));
    }

    // the SMS reminder is set in its editor; a notice left by Back is kept as a draft
    // and comes back in the next editor
    @Test
    public void smsReminderAndDraftKeptOnBack() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.click(main, "发通知");
        NoticePublishActivity editor = (NoticePublishActivity) NoticeRun.next(main);
        editor.titleEdit.setText("期中座谈会");
        editor.contentEdit.setText("周三下午两点在报告厅召开期中座谈会。");
        NoticeRun.click(editor, "编辑短信");
        SMSEditActivity sms = (SMSEditActivity) NoticeRun.next(editor);
        // A new notice's SMS reminder defaults to ten minutes after sending. Choosing thirty
        // minutes changes the end of the tip text.
        assertEquals("未阅读的接收人将收到短信提醒，发送时间：10分钟后", sms.timeTipsText.getText().toString());
        NoticeRun.click(sms, "30分钟后");
        assertTrue(sms.timeTipsText.getText().toString().endsWith("30分钟后"));
        // Leaving the SMS editor with Back still returns its choice, so the editor's SMS time
        // reads thirty minutes.
        sms.onBackPressed();
        ContactRun.back(editor, sms);
        assertEquals("30分钟后", editor.smsTimeText.getText().toString());

        // The Back key on the editor opens a dialog instead of closing it at once.
        // NoticeRun.settle() shows the dialog, and save draft then finishes the editor.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        NoticeRun.settle();
        NoticeRun.click("保存草稿");
        assertTrue(editor.isFinishing());
        // The next editor started from the tab must restore the draft's title, body and SMS time.
        NoticeRun.click(main, "发通知");
        NoticePublishActivity again = (NoticePublishActivity) NoticeRun.next(main);
        assertEquals("期中座谈会", again.titleEdit.getText().toString());
        assertEquals("周三下午两点在报告厅召开期中座谈会。", again.contentEdit.getText().toString());
        assertEquals("30分钟后", again.smsTimeText.getText().toString());
    }

    // a notice collected on the phone is uploaded when the collected list is first
    // shown, which then also holds the collections the server kept; one of them is relayed by swipe
    @Test
    public void syncCollectionsAndRelayOneBySwipe() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        // Opens the received notice from its row and marks it collected from the more menu, all on
        // the phone.
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, "期末考试安排", "期末考试安排");
        NoticeRun.next(main);
        NoticeRun.click("更多");
        NoticeRun.click("收藏");
        NoticeRun.click(main, "收藏的");
        // Showing the collected list the first time sends exactly one batch request, and the list
        // then holds both the notice just collected and one the server already kept.
        assertEquals(1, NoticeRun.calls("m=notice&a=setMsgCollectionBatch"));
        MyCollectedNoticeFragment collected = ((MyNoticeFragment) main.fragments[2]).collectedFragment;
        assertNotNull(NoticeRun.row(collected.refreshListView, "期末考试安排"));
        assertNotNull(NoticeRun.row(collected.refreshListView, "奖学金评定结果公示"));

        // The relay button in a collected row starts SelectUserActivity for result, not the
        // editor.
        NoticeRun.clickInRow(collected.refreshListView, "运动会志愿者招募", "转发");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), pick.getComponent().getClassName());
        // the picker (contacts) leaves the chosen receiver in the selection cache
        SelectionCache.getInstance().updateSelection(true, WhistleUtils.gson.fromJson("{\"user_id\":\"1002\",\"name\":\"周明\"}", OrgUserBean.class));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        NoticeRun.settle();
        // The relay is sent at once, with the collected notice's title and only the cached user as
        // receiver.
        JsonObject relayed = NoticeRun.inbox().messages.get(NoticeRun.inbox().messages.size() - 1);
        assertEquals("运动会志愿者招募", relayed.get("title").getAsString());
        assertEquals("[\"1002\"]", relayed.getAsJsonArray("receivers").toString());
    }

    @Test
    public void openCustomGroupsFromTheTab() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        ((MyNoticeFragment) main.fragments[2]).leftTitleButton.performClick();
        assertEquals(CustomOrgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceAccountTipBanner() throws Exception {
        // the school has the notice setting (WeChat service account) turned on
        config().addProperty("set_flag", 1);
        MainActivity main = NoticeRun.noticeTab();
        // Going to the home tab and back loads the notice tab's data again. The QR-code request
        // must then have been made exactly once.
        NoticeRun.click(main, "首页");
        NoticeRun.click(main, "通知");
        assertEquals(1, NoticeRun.calls("m=confInfo&a=getQRCode"));
        assertTrue(AppRun.shows(main, "关注微信服务号，及时接收通知"));
        // The go-to-settings link opens NoticeSettingActivity, hides the banner, and stores
        // key_wx_service_tips_guide_flag.
        NoticeRun.click(main, "去设置");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(AppRun.shows(main, "关注微信服务号，及时接收通知"));
        assertTrue(LocalPrefs.getBoolean("key_wx_service_tips_guide_flag", false));
    }

    @Test
    public void tipBannerStaysHiddenWhenTheAccountIsBound() throws Exception {
        config().addProperty("set_flag", 1);
        // Adds 1001 to the bound list in the notices area's wx_service data. The finally block
        // takes it out again even when an assertion fails.
        JsonObject service = AppRun.server.areaData("notices").getAsJsonObject("wx_service");
        service.getAsJsonArray("bound").add("1001");
        try {
            MainActivity main = NoticeRun.noticeTab();
            NoticeRun.click(main, "首页");
            NoticeRun.click(main, "通知");
            // The QR code is still requested once, but the received page's wx_tips view stays
            // GONE.
            assertEquals(1, NoticeRun.calls("m=confInfo&a=getQRCode"));
            View tip = NoticeRun.received(main).rootView.findViewById(com.prirarix.whistle.R.id.wx_tips);
            assertEquals(View.GONE, tip.getVisibility());
        } finally {
            service.getAsJsonArray("bound").remove(0);
        }
    }
}
