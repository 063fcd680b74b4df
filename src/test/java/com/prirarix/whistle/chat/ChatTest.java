/*
 * Exercises the chat screen end to end, with one-to-one and group chats opened from a logged-in
 * main screen. Helpers type into the input box, pick items from the row menus and read the results
 * back from the IM client's conversations. Incoming messages are built with ChatServer and
 * delivered. The tests then check what the screen shows, which attributes the app wrote onto
 * messages and which activities it started. Downloads finish on other threads, so those tests poll
 * through waitFor, which keeps settling the app between checks.
 */
package com.prirarix.whistle.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;
import com.prirarix.whistle.module.browser.view.OpenFileActivity;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;
import com.prirarix.whistle.module.preview.view.EaseShowBigImageActivity;

import app.chat.row.ImageChatRow;
import app.database.LocalPrefs;
import app.notice.util.VoicePlayer;
import app.util2.LocalBroadcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.BrowserApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one and group chat: sending and receiving each kind of message, and the row menus. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Opens a one-to-one chat through the app's own entry point and returns the next started
     * screen; the cast fails if that is not a ChatActivity.
     */
    static ChatActivity openChat(Activity main, String userId, String name) throws Exception {
        WhistleUtils.startChatWithUser(main, userId, name, "girl");
        return (ChatActivity) AppRun.next(main);
    }

    /**
     * Group chats are opened by passing the group id to startSingleChat, and the screen that
     * follows is returned.
     */
    static ChatActivity openGroup(Activity main, String groupId) throws Exception {
        WhistleUtils.startSingleChat(main, groupId);
        return (ChatActivity) AppRun.next(main);
    }

    static EditText input(ChatActivity chat) {
        // Reaches into the chat fragment's primary input menu, so tests type into the same box a
        // user would.
        return chat.chatFragment.inputMenu.getPrimaryMenu().getEditText();
    }

    static void send(ChatActivity chat, String text) {
        input(chat).setText(text);
        // Taps the send button by its label; chatOneToOne shows that the label is absent while the
        // box is empty.
        AppRun.click(chat, "发送");
    }

    static EMMessage last(String conversationId) {
        // getConversation gives null for an unknown id (deleteAChatMessage relies on this), so
        // this throws if nothing was sent or received in that conversation.
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();
        // The newest message is the last in the list; an empty conversation would throw here.
        return messages.get(messages.size() - 1);
    }

    static String text(EMMessage message) {
        // Assumes a text body; the cast fails for image, voice or other bodies.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** Long-presses the message's bubble and taps the item of the menu that pops up. */
    static void menu(ChatActivity chat, EMMessage message, String item) {
        // The row is found by message id, so the message must already be shown in the chat's list.
        chat.chatFragment.messageList.getChatRowById(message.getMsgId()).bubbleLayout.performLongClick();
        // The menu is a PopupWindow, and Robolectric's application shadow keeps the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = AppRun.find(popup.getContentView(), item);
        assertNotNull("no " + item + " in the menu", view);
        view.performClick();
        // Lets the chosen action, such as a delete or a download start, take effect before the
        // caller asserts.
        AppRun.settle();
    }

    @Test
    public void chatOneToOne() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1006", "王芳");
        assertTrue(AppRun.shows(chat, "王芳"));
        // an empty box offers nothing to send
        assertFalse(AppRun.shows(chat, "发送"));
        send(chat, "明天上午的课改到A301了");
        assertTrue(AppRun.shows(chat, "明天上午的课改到A301了"));
        EMMessage sent = last("1006");
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertFalse(AppRun.shows(chat, "发送"));
        // the first chat with her is reported to the server
        JsonArray partners = AppRun.server.areaData("chat").getAsJsonObject("chat_partners").getAsJsonArray("1001");
        assertTrue(partners.toString().contains("1006"));
        ChatServer.deliver(ChatServer.text("1006", null, "收到，谢谢"));
        assertTrue(AppRun.shows(chat, "收到，谢谢"));
        // The reply arrived while its chat was open, so it counts as read and the unread count
        // stays 0.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("1006").getUnreadMsgCount());
    }

    @Test
    public void chatInAGroup() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        // The title carries the group's member count, 12.
        assertTrue(AppRun.shows(chat, "群聊(12)"));
        // the newest announcement I have not read pops up
        assertTrue(AppRun.shows(chat, "周五下午三点在教学楼A201开班会，请准时参加。"));
        send(chat, "班会我会准时到");
        EMMessage sent = last("g3001");
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        ChatServer.deliver(ChatServer.text("1014", "g3001", "我也去"));
        assertTrue(AppRun.shows(chat, "我也去"));
        assertTrue(AppRun.shows(chat, "赵磊"));
    }

    @Test
    public void atMentionAGroupMember() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        EditText input = input(chat);
        // typing "@" at the cursor
        input.getText().insert(input.getSelectionStart(), "@");
        // Inserting "@" into a group's box starts the member picker.
        PickAtUserActivity pick = (PickAtUserActivity) AppRun.next(chat);
        // the members come from the server, sorted by pinyin, after the "all members" row
        assertTrue(AppRun.shows(pick, "所有人"));
        ChatServer.tap(pick, "陈静");
        // Robolectric does not return the picker's result on its own, so the test hands its result
        // code and intent to the chat.
        shadowOf(chat).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        AppRun.settle();
        // The picked member is inserted as @name followed by U+200E, a left-to-right mark;
        // copyMessageText shows that mark is dropped on copy.
        assertEquals("@陈静\u200E", input.getText().toString());
        input.append("记得带球拍");
        AppRun.click(chat, "发送");
        // The mention travels in the em_at_list attribute as a JSON array of the picked member's
        // id.
        assertEquals("[\"1015\"]", last("g3001").getStringAttribute("em_at_list", null));
    }

    @Test
    public void sendPhotosInAChat() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1007", "杨雪");
        // Granted up front, so tapping the photo button goes on to the camera intent.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRun.click(chat, "拍照");
        // the camera app takes the picture into the file it was given
        Intent camera = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the provider's "external" root is the shared storage
        File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 40×30 JPEG at quality 90 makes a file of non-zero length, which the check on the
            // sent image's file needs.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the picture is already in the EXTRA_OUTPUT file.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.settle();
        EMMessage photo = last("1007");
        assertEquals(EMMessage.Type.IMAGE, photo.getType());
        assertEquals(EMMessage.Status.SUCCESS, photo.status());
        assertTrue(new File(((EMImageMessageBody) photo.getBody()).getLocalUrl()).length() > 0);
        // Confirms that an image message gets an ImageChatRow in the list.
        assertTrue(chat.chatFragment.messageList.getChatRowById(photo.getMsgId()) instanceof ImageChatRow);
    }

    @Test
    public void sendAFileInAChat() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1008", "黄涛");
        AppRun.click(chat, "文件");
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(AttachmentSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is given the partner's id, which comes back in the upload broadcast below.
        assertEquals("1008", picker.getStringExtra("user_jid"));
        // the picked file is uploaded there, which then tells the chat where it went
        File file = new File(chat.getFilesDir(), "实验报告.pdf");
        Files.write(file.toPath(), new byte[2048]);
        // Carries the local path, the server path and the partner id; the chat turns these into a
        // file message with msg_type 1 and the file's size of 2048 bytes.
        Bundle uploaded = new Bundle();
        uploaded.putString("file_local_path", file.getPath());
        uploaded.putString("file_path", AppRun.server.url() + "/files/f1.pdf");
        uploaded.putString("user_jid", "1008");
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.im_file_upload_finish", uploaded);
        AppRun.settle();
        assertTrue(AppRun.shows(chat, "实验报告.pdf"));
        EMMessage sent = last("1008");
        assertEquals(1, sent.getIntAttribute("msg_type", 0));
        assertEquals(2048, sent.getLongAttribute("file_size", 0));
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
    }

    /** A file another user sent, which she uploaded to the school's file server. */
    static EMMessage fileFrom(String from, String name, String content) throws Exception {
        // The size is counted in UTF-8 bytes, not characters: "周一 高数" has 5 characters but 13
        // bytes (two 3-byte characters, a space, two more).
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        // The server stores the bytes and returns the path it serves them under, which is appended
        // to the download URL.
        String path = BrowserApi.of(AppRun.server()).store(name, bytes);
        EMMessage message = ChatServer.text(from, null, "[文件]" + name);
        message.setAttribute("msg_type", 1);
        message.setAttribute("file_name", name);
        message.setAttribute("file_path", AppRun.server.url() + "/whistlenew/download/" + path);
        message.setAttribute("file_size", (long) bytes.length);
        // The type is the text after the last dot, so "名单.csv" gives "csv"; a name without a dot
        // gives the whole name, since -1 + 1 is 0.
        message.setAttribute("file_type", name.substring(name.lastIndexOf('.') + 1));
        message.setAttribute("file_create_time", System.currentTimeMillis());
        // the shared storage has its Download folder, as a phone's has
        new File(WhistleUtils.getDownloadDir()).mkdirs();
        return message;
    }

    @Test
    public void downloadAndOpenAChatFile() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1009", "周婷");
        EMMessage file = fileFrom("1009", "课表.txt", "周一 高数");
        ChatServer.deliver(file);
        assertTrue(AppRun.shows(chat, "课表.txt"));
        chat.chatFragment.messageList.getChatRowById(file.getMsgId()).bubbleLayout.performClick();
        AppRun.settle();
        // The confirmation appears only on a non-WiFi network, so the test taps through it when
        // present and goes on otherwise.
        if (AppRun.shows(chat, "当前为非WiFi网络，确定下载吗？")) {
            AppRun.click(chat, "下载");
        }
        // The app sets file_download_state to 1 on this same message object when the download
        // finishes.
        waitFor(() -> file.getIntAttribute("file_download_state", 0) == 1);
        String local = file.getStringAttribute("file_local_path", "");
        assertEquals("周一 高数", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
        // Once downloaded, the file is opened in OpenFileActivity with its local path.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(local, open.getStringExtra("filePath"));
    }

    @Test
    public void openAChatFileInAnotherApp() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1011", "孙悦");
        EMMessage file = fileFrom("1011", "名单.csv", "孙悦,马超");
        ChatServer.deliver(file);
        // Sharing a file that is not yet on the phone downloads it first, hence the same
        // confirmation and wait as above.
        menu(chat, file, "分享");
        if (AppRun.shows(chat, "当前为非WiFi网络，确定下载吗？")) {
            AppRun.click(chat, "下载");
        }
        waitFor(() -> file.getIntAttribute("file_download_state", 0) == 1);
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File local = new File(file.getStringAttribute("file_local_path", ""));
        assertEquals("孙悦,马超", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // The shared stream is a content URI from the app's FileProvider authority, not a plain
        // file path.
        assertEquals(FileProvider.getUriForFile(chat, "com.prirarix.whistle.provider", local),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewAChatImageFullSize() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1007", "杨雪");
        // her picture is kept on the school's file server
        EMMessage picture = ChatServer.message(EMMessage.Type.IMAGE, "1007", null);
        // The body has no local file, only the remote URL, so the big-image screen must download
        // it.
        EMImageMessageBody body = new EMImageMessageBody((String) null);
        body.setRemoteUrl(AppRun.server.url() + "/whistlenew/download/library.png");
        picture.addBody(body);
        ChatServer.deliver(picture);
        chat.chatFragment.messageList.getChatRowById(picture.getMsgId()).bubbleLayout.performClick();
        EaseShowBigImageActivity big = (EaseShowBigImageActivity) AppRun.next(chat);
        // Polls the screen's imageLoaded flag, because loading runs off the main thread.
        waitFor(() -> big.imageLoaded);
        // The downloaded bytes must equal the server's file on disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/library.png").toPath()),
                Files.readAllBytes(new File(body.getLocalUrl()).toPath()));
    }

    /** True when a notification up shows the text. */
    static boolean notified(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks every posted notification; String.valueOf turns a missing text into "null"
        // instead of throwing.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A condition of its own, so a waiting check may throw checked exceptions, which
     * BooleanSupplier would not allow.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Downloads run on their own threads: waits up to 10 s for the condition. */
    static void waitFor(Condition condition) throws Exception {
        // Deadline in wall-clock time, 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            // Fails only after a check has returned false past the deadline, so a condition that
            // holds at once never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Settling after each sleep runs work that the background thread posted to the main
            // thread, which the condition may depend on.
            AppRun.settle();
        }
    }

    @Test
    public void deleteAChatMessage() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1015", "陈静");
        send(chat, "这条发错了");
        EMMessage wrong = last("1015");
        menu(chat, wrong, "删除");
        assertFalse(AppRun.shows(chat, "这条发错了"));
        // it was the only message, so the conversation is gone too
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("1015"));
    }

    @Test
    public void copyMessageText() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openGroup(main, "g3001");
        // The text carries a U+200E mark after the mention, as text inserted by the member picker
        // does.
        EMMessage received = ChatServer.text("1014", "g3001", "@林晓\u200E 实验报告周三交");
        ChatServer.deliver(received);
        menu(chat, received, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // the at mark does not go with the copy
        assertEquals("@林晓 实验报告周三交", clipboard.getText().toString());
    }

    @Test
    public void playVoiceMessages() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1012", "马超");
        File recording = new File(chat.getFilesDir(), "voice-1012.amr");
        Files.write(recording.toPath(), new byte[512]);
        // the recording plays for longer than settle() may move the clock on, so it still plays when checked
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        EMMessage voice = ChatServer.message(EMMessage.Type.VOICE, "1012", null);
        // The second argument is the length in seconds, shown on the row as 4".
        voice.addBody(new EMVoiceMessageBody(recording.getPath(), 4));
        ChatServer.deliver(voice);
        assertTrue(AppRun.shows(chat, "4\""));
        chat.chatFragment.messageList.getChatRowById(voice.getMsgId()).bubbleLayout.performClick();
        AppRun.settle();
        // VoicePlayer.playingMsgId holds the id of the message being played, and null when nothing
        // plays.
        assertEquals(voice.getMsgId(), VoicePlayer.playingMsgId);
        // Playing a received voice message marks it both listened and acked.
        assertTrue(voice.isListened());
        assertTrue(voice.isAcked());
        // a second tap on the playing message stops it
        chat.chatFragment.messageList.getChatRowById(voice.getMsgId()).bubbleLayout.performClick();
        AppRun.settle();
        assertEquals(null, VoicePlayer.playingMsgId);
    }

    @Test
    public void openAnAppCard() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1013", "郭琳");
        EMMessage card = ChatServer.text("1013", null, "[校园卡]");
        // msg_type 2 marks an app card, with the app's id, name and URL as further attributes.
        card.setAttribute("msg_type", 2);
        card.setAttribute("app_id", "app501");
        card.setAttribute("app_name", "校园卡");
        card.setAttribute("app_url", "https://card.binjiang.example");
        ChatServer.deliver(card);
        assertTrue(AppRun.shows(chat, "校园卡"));
        chat.chatFragment.messageList.getChatRowById(card.getMsgId()).bubbleLayout.performClick();
        AppRun.settle();
        // the app opens in the browser, and counts as recently used
        assertEquals(InnerBrowser.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The recent-use list is kept in LocalPrefs as one string, so the id is looked for as a
        // substring.
        assertTrue(LocalPrefs.getString2("key_recent_use_service_list", "").contains("app501"));
    }

    @Test
    public void showUnsupportedMessageTypes() throws Exception {
        Activity main = ChatServer.login();
        ChatActivity chat = openChat(main, "1016", "刘洋");
        EMMessage newer = ChatServer.text("1016", null, "投票：周末去哪玩");
        // The minimum Android version is set high, so this app falls below it and shows the
        // upgrade notice instead of the body.
        newer.setAttribute("new_min_requirement", "{\"android\":\"99.0\"}");
        ChatServer.deliver(newer);
        assertTrue(AppRun.shows(chat, "当前版本不支持此消息，请升级后查看"));
        assertFalse(AppRun.shows(chat, "投票：周末去哪玩"));
        // a kind this version does not know, without a version requirement, shows its text
        EMMessage unknown = ChatServer.text("1016", null, "新的消息类型");
        // An unknown msg_type without new_min_requirement falls back to showing the message text.
        unknown.setAttribute("msg_type", 42);
        ChatServer.deliver(unknown);
        assertTrue(AppRun.shows(chat, "新的消息类型"));
    }
}
