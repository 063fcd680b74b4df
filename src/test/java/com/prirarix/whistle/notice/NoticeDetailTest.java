/*
 * Drives a received notice's detail page under Robolectric. Each test starts from NoticeRun.fresh
 * and opens a notice from the synced received list through open. It then clicks views by their
 * shown text and checks up to three places: the page's own views, the stub server's per-user
 * record (read through NoticeRun.state or its message list), and the notice copy kept in the
 * application's userInfoStore. Actions that leave the page are checked on the intents the shadows
 * record, and some follow-on screens are built from those intents with NoticeRun.next.
 */
package com.prirarix.whistle.notice;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.AddAgendaActivity;
import com.prirarix.whistle.module.notice.view.DownloadFileActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.album.picker.SelectionCache;
import app.notice.listener.MarkReadClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A received notice's page: reading, signing, receipts and the actions of its "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailTest {

    @Before
    public void fresh() throws Exception {
        // Must run before any login in the test: it points singletons still holding the previous
        // test's application at this one and resets the server inbox and call counts, so every
        // server state asserted below starts from the seed.
        NoticeRun.fresh();
    }

    /** Logs in as the usual user, syncs, and opens the received notice with the given title. */
    public static NoticeDetailActivity open(String title) throws Exception {
        // noticeTab logs in, opens the tab and accepts the sync tip, so the list is filled before
        // the row is searched; the title is passed twice because the tap lands on the title text
        // and climbs to its nearest clickable ancestor within the row.
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, title, title);
        // next takes the intent the row click recorded (on main or on the application), builds
        // that activity and settles; the cast fails if the row opened a different screen.
        return (NoticeDetailActivity) NoticeRun.next(main);
    }

    @Test
    public void readAReceivedNotice() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        // Each string must appear in some view of the page; passing it as the assertion message
        // names whichever one was missing.
        for (String text : new String[]{"期末考试安排", "请登录教务系统查看考场安排", "第一教学楼", "教务处", "考场安排.txt", "加入日程"}) {
            assertTrue(text, AppRun.shows(detail, text));
        }
        // no receipt asked
        assertFalse(AppRun.shows(detail, "确认回执"));
    }

    @Test
    public void markANoticeReadOnOpen() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        // Opening alone must have reached the server: the record for message 700001 and user 1001
        // has is_read true with no further tap.
        assertTrue(NoticeRun.state("700001", "1001").get("is_read").getAsBoolean());
        assertTrue(AppRun.shows(detail, "阅读 1"));
        // The local copy in userInfoStore must agree with the server, not only the page's counter
        // text.
        assertTrue(((WhistleApplication) detail.getApplication()).userInfoStore.findReceivedNotice("700001").isRead());
    }

    // the school's service provider turns the sign button off (SchoolConfig.isEnabled is
    // false), so the listener is run as the button would
    @Test
    public void signAMarkNotice() throws Exception {
        // Uses another school and account than AppRun.login's default, so noticeTab can't be used;
        // the server record below is therefore read for user 2001 instead of 1001.
        MainActivity main = (MainActivity) AppRun.login("北山师范学院", "bs001", "Teach2026");
        NoticeRun.click(main, "通知");
        // Accepts the sync tip that the tab shows, as noticeTab does for the default account.
        NoticeRun.click(main, "好的");
        NoticeRun.clickInRow(NoticeRun.received(main).refreshListView, "教职工安全培训", "教职工安全培训");
        NoticeDetailActivity detail = (NoticeDetailActivity) NoticeRun.next(main);
        // Asserts the premise of the direct listener call below: the button exists in the layout
        // but is GONE.
        assertEquals(View.GONE, detail.receiptButton.getVisibility());
        new MarkReadClickListener(detail, WhistleApplication.instance.getCurrentUser()).onClick(detail.receiptButton);
        // NoticeRun.settle also waits for the request and worker threads, so the server record and
        // the button text are final before the asserts.
        NoticeRun.settle();
        // Signing stores flag 1, whereas the receipt answered elsewhere in aReceiptIsTakenOnce is
        // seeded with flag 2.
        assertEquals(1, NoticeRun.state("700101", "2001").get("is_receipted_flag").getAsInt());
        assertEquals("已签阅", detail.receiptButton.getText().toString());
        assertFalse(detail.receiptButton.isEnabled());
    }

    @Test
    public void replyToAReceiptNotice() throws Exception {
        NoticeDetailActivity detail = open("班会出席确认");
        // NoticeRun.click searches every shown window newest first, so no activity is passed;
        // choosing this option must make the note field visible.
        NoticeRun.click("请假");
        // Child index 3 of receiptGroup is taken as the note field; the cast fails if the group's
        // children change order.
        EditText note = (EditText) detail.receiptGroup.getChildAt(3);
        assertEquals(View.VISIBLE, note.getVisibility());
        note.setText("家里有事");
        NoticeRun.click("确认回执");
        assertEquals("1", NoticeRun.state("700003", "1001").get("receipt_opt").getAsString());
        // The server keeps the note URL-encoded, so it is decoded as UTF-8 before comparing with
        // the typed text.
        assertEquals("家里有事", URLDecoder.decode(NoticeRun.state("700003", "1001").get("receipt_opt_info").getAsString(), "UTF-8"));
        assertTrue(detail.isFinishing());
        // Unlike the server's copy, the stored bean holds the option and the plain, undecoded
        // note.
        NoticeBean stored = ((WhistleApplication) detail.getApplication()).userInfoStore.findReceivedNotice("700003");
        assertTrue(stored.isReceipted());
        assertEquals("1", stored.getReceipt_opt());
        assertEquals("家里有事", stored.getReceipt_opt_info());
    }

    @Test
    public void aReceiptIsTakenOnce() throws Exception {
        NoticeDetailActivity detail = open("班会出席确认");
        // meanwhile the user answers on another phone
        NoticeRun.inbox().receipt("1001", new java.util.HashMap<String, String>() {{
            put("msg_id", "700003");
            put("is_receipted_flag", "2");
            put("receipt_opt", "0");
            put("receipt_opt_info", "");
        }});
        // The page now submits option 1 on top of the answer already stored.
        NoticeRun.click("请假");
        NoticeRun.click("确认回执");
        // the first answer stays, and the page shows it
        assertEquals("0", NoticeRun.state("700003", "1001").get("receipt_opt").getAsString());
        // Child 0 is the choice matching stored option 0, so after the submit the page shows the
        // server's answer, and the local store holds it too.
        assertTrue(((android.widget.RadioButton) detail.receiptGroup.getChildAt(0)).isChecked());
        assertEquals("0", ((WhistleApplication) detail.getApplication()).userInfoStore.findReceivedNotice("700003").getReceipt_opt());
        // opened again, the answered notice is locked
        Intent again = new Intent(detail, NoticeDetailActivity.class).putExtra("only_msgId", true).putExtra("msg_id", "700003");
        // Built directly from the intent since nothing recorded a start for it; settle then lets
        // its load from the server finish.
        NoticeDetailActivity reopened = Robolectric.buildActivity(NoticeDetailActivity.class, again).setup().get();
        NoticeRun.settle();
        assertTrue(AppRun.shows(reopened, "已提交"));
        // Child 2 of the group must be disabled, so the answered form can no longer be changed.
        assertFalse(reopened.receiptGroup.getChildAt(2).isEnabled());
    }

    @Test
    public void collectAndUncollectANotice() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        // The more menu opens as a popup, which NoticeRun.click finds because its windows()
        // include popups.
        NoticeRun.click("更多");
        NoticeRun.click("收藏");
        assertTrue(NoticeRun.state("700001", "1001").get("is_collected").getAsBoolean());
        assertTrue(detail.application.userInfoStore.findReceivedNotice("700001").isCollected());
        // Opened again, the menu must now offer the uncollect entry, so its label follows the
        // collected state.
        NoticeRun.click("更多");
        NoticeRun.click("取消收藏");
        assertFalse(NoticeRun.state("700001", "1001").get("is_collected").getAsBoolean());
        assertFalse(detail.application.userInfoStore.findReceivedNotice("700001").isCollected());
    }

    @Test
    public void relayANotice() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        NoticeRun.click("更多");
        NoticeRun.click("转发");
        // The picker is started for a result; only its intent is read from the shadow, and no
        // picker screen is built.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), pick.getComponent().getClassName());
        // The default 0 given here differs from the expected 1, so a missing extra fails the
        // check.
        assertEquals(1, pick.getIntExtra("JUMP_TO_SELECT_USER", 0));
        // the picker (contacts) leaves the chosen receiver in the selection cache
        OrgUserBean zhou = WhistleUtils.gson.fromJson("{\"user_id\":\"1002\",\"name\":\"周明\"}", OrgUserBean.class);
        // The contact is put into SelectionCache before the result arrives, because the result
        // intent passed below is empty and carries no choice.
        SelectionCache.getInstance().updateSelection(true, zhou);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent());
        NoticeRun.settle();
        // The relay is taken to be the last message the stub inbox received during settle.
        JsonObject relayed = NoticeRun.inbox().messages.get(NoticeRun.inbox().messages.size() - 1);
        assertEquals("[\"1002\"]", relayed.getAsJsonArray("receivers").toString());
        assertEquals("期末考试安排", relayed.get("title").getAsString());
        assertEquals(1, relayed.getAsJsonObject("content").get("hideSenderInfo").getAsInt());
    }

    @Test
    public void shareANotice() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        NoticeRun.click("更多");
        NoticeRun.click("分享");
        NoticeRun.click("QQ");
        // The share leaves as a chooser intent; the ACTION_SEND intent it wraps is its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("期末考试安排", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyANoticesLink() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        NoticeRun.click("更多");
        NoticeRun.click("复制链接");
        String link = ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The link is built on the stub server's url, so the expected prefix is derived from
        // AppRun.server rather than fixed.
        assertTrue(link, link.startsWith(AppRun.server.url() + "/whistlenew/index.php?params="));
        // "params=" is 7 characters, so the substring starting 7 past its index is the Base64
        // payload, decoded to UTF-8 JSON text.
        String params = new String(Base64.decode(link.substring(link.indexOf("params=") + 7), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Checked as substrings of the JSON rather than parsed, so key order doesn't matter but
        // the exact spacing does.
        assertTrue(params, params.contains("\"msgId\":\"700001\""));
        assertTrue(params.contains("\"domain\":\"binjiang\""));
    }

    @Test
    public void viewTheSendersProfile() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        detail.head.performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the sender as a serialized UserBean; 1002 is this notice's
        // sender in the seed.
        assertEquals("1002", ((UserBean) profile.getSerializableExtra("user")).getUser_id());
    }

    @Test
    public void viewANoticeImage() throws Exception {
        NoticeDetailActivity detail = open("图书馆开放时间调整");
        // This notice has exactly one image view, so child 0 is the one tapped.
        assertEquals(1, detail.imageContainer.getChildCount());
        detail.imageContainer.getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives absolute URLs built from the stub server's url and its download
        // path.
        assertEquals(Collections.singletonList(AppRun.server.url() + "/whistlenew/download/library.png"),
                new ArrayList<>(preview.getStringArrayListExtra("image_list")));
    }

    @Test
    public void addANoticeToTheCalendar() throws Exception {
        // DeviceCalendar keeps its rows in static lists, so they are cleared before it is
        // registered under the com.android.calendar authority the app writes through.
        DeviceCalendar.clear();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        NoticeDetailActivity detail = open("期末考试安排");
        NoticeRun.click("加入日程");
        AddAgendaActivity agenda = (AddAgendaActivity) NoticeRun.next(detail);
        assertEquals("期末考试安排", agenda.titleEdit.getText().toString());
        assertEquals("第一教学楼", agenda.locationEdit.getText().toString());
        // Granted after the agenda screen opens and before the add tap, so the add runs with both
        // calendar permissions.
        shadowOf(agenda.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR);
        NoticeRun.click("添加");
        assertEquals(1, DeviceCalendar.events.size());
        // the phone had no calendar: the event goes into the one the app adds
        assertEquals("1", DeviceCalendar.events.get(0).getAsString("calendar_id"));
        assertEquals("期末考试安排", DeviceCalendar.events.get(0).getAsString("title"));
        assertEquals("第一教学楼", DeviceCalendar.events.get(0).getAsString("eventLocation"));
        // reminded an hour before
        assertEquals(60, (int) DeviceCalendar.reminders.get(0).getAsInteger("minutes"));
        assertTrue(agenda.isFinishing());
    }

    @Test
    public void openOrShareAnAttachment() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        // Storage permission is granted before the attachment tap, which must show the dialog
        // offering to share or download.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoticeRun.click("考场安排.txt");
        assertTrue(NoticeRun.shows("分享文件到"));
        NoticeRun.click("下载并查看");
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(DownloadFileActivity.class.getName(), download.getComponent().getClassName());
        // The default -1 makes a missing extra fail; the notice id travels as MSG_ID.
        assertEquals(0, download.getIntExtra("JUMP_TO_DOWNLOAD_FILE", -1));
        assertEquals("700001", download.getStringExtra("MSG_ID"));
    }

    @Test
    public void downloadAnAttachmentToOpenIt() throws Exception {
        NoticeDetailActivity detail = open("期末考试安排");
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's download folder
        new File(WhistleUtils.getDownloadDir()).mkdirs();
        NoticeRun.click("考场安排.txt");
        NoticeRun.click("下载并查看");
        // next builds DownloadFileActivity from the recorded intent and settles, which waits for
        // the download's background threads.
        DownloadFileActivity download = (DownloadFileActivity) NoticeRun.next(detail);
        File file = new File(download.localPath);
        assertTrue(file.exists());
        // Compared with the file the stub server serves, so the downloaded bytes must arrive
        // unchanged.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/exam-rooms.txt").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // When done, the screen starts a chooser whose EXTRA_INTENT is an ACTION_VIEW for the
        // file, and finishes.
        Intent viewer = shadowOf(download).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(download.isFinishing());
        // downloaded once, the attachment opens at once
        NoticeRun.click("考场安排.txt");
        assertTrue(NoticeRun.shows("查看"));
    }

    // a notice's link, tapped while the app runs or to start it, reaches the app's splash screen, which
    // hands it on; the notice, not on the phone yet, opens as the server gives it
    @Test
    public void openANoticeFromAnSmsLink() throws Exception {
        Activity main = AppRun.login();
        // A custom-scheme VIEW intent with the BROWSABLE category, as a tapped link sends.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.prirarix.whistle://notice?msg_id=700001&from=sms"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = main.getPackageManager().queryIntentActivities(link, 0);
        // The manifest must route the link to WelcomeActivity as the first match.
        assertEquals(WelcomeActivity.class.getName(), targets.get(0).activityInfo.name);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, link);
        // the app's task is there already
        shadowOf(welcome.get()).setIsTaskRoot(false);
        // setup runs the splash through its lifecycle with isTaskRoot false, then settle lets the
        // notice load from the server.
        welcome.setup();
        NoticeRun.settle();
        Activity detail = AppRun.next(main);
        assertTrue(detail instanceof NoticeDetailActivity);
        // The notice shows its title even though the list was never synced in this test.
        assertTrue(AppRun.shows(detail, "期末考试安排"));
        // the link starts the app: the splash screen hands it to the main screen, which opens it
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        NoticeRun.settle();
        Activity started = AppRun.next(splash);
        assertTrue(started instanceof MainActivity);
        assertTrue(AppRun.next(started) instanceof NoticeDetailActivity);
    }
}
