/*
 * Robolectric tests that drive the contacts screen through its taps and check what it shows,
 * starts or returns. Most tests log in with AppRun, launch ContactsActivity with an Intent whose
 * extras pick the mode, and then tap labels through ContactRun. With no extras the screen is plain
 * browsing; start_for 2 chooses a gift receiver, and start_for 3 forwards an app link. Each test
 * checks the texts on top, the next started activity or intent, or the result the screen sets. The
 * last test calls the head-cropping utility on a bitmap directly, with native graphics.
 */
package com.prirarix.whistle.contact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.contact.select.SearchUserFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts screen against the org tree of 滨江大学 (stubs/server/contacts.json), logged in as
 * 林晓 (20260001) of 软件工程系.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1600dp")
public class ContactsTest {

    /**
     * Logging in first gives the launched screen a session; an empty Intent opens it for plain
     * browsing.
     */
    static ContactsActivity openContacts(Intent intent) throws Exception {
        AppRun.login();
        return AppRun.launch(ContactsActivity.class, intent);
    }

    /** Goes down the tree to 计算机学院: 滨江大学 is the student's section of the school. */
    static void openCollege() {
        // Works only from the root of the tree, since each tap descends one level: first into
        // 滨江大学, then into 计算机学院.
        ContactRun.tap("滨江大学");
        ContactRun.tap("计算机学院");
    }

    @Test
    public void browseTheOrgTree() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Switches the main screen's bottom panel to index 4, where the 通讯录 entry is; settling
        // first lets that tab draw before the tap looks for the label.
        main.buttonPanel.selectIndex(4, false);
        AppRun.settle();
        ContactRun.tap("通讯录");
        Activity contacts = AppRun.next(main);
        assertEquals(ContactsActivity.class, contacts.getClass());
        List<String> root = ContactRun.top();
        assertTrue(root.containsAll(List.of("我的组织", "软件工程系", "滨江大学")));

        openCollege();
        ContactRun.tap("软件工程系");
        assertTrue(ContactRun.top().containsAll(List.of("林晓", "王磊", "王芳")));
    }

    @Test
    public void searchAContactByName() throws Exception {
        ContactsActivity contacts = openContacts(new Intent());
        SearchUserFragment search = contacts.contactsFragment.searchFragment;
        // Opens the search view so that its edit text takes the typed query.
        ContactRun.tapOverFrames("搜索");
        ContactRun.type(search.searchEditText, "王");
        List<String> found = ContactRun.textsIn(search.resultListView);
        assertTrue(found.containsAll(List.of("王磊", "王芳")));
        assertFalse(found.contains("林晓"));

        // A new query replaces the old one; with no match, the loading view shows the empty-result
        // text instead of rows.
        ContactRun.type(search.searchEditText, "赵");
        assertTrue(ContactRun.textsIn(search.loadingView).contains("没有搜索结果"));
    }

    @Test
    public void searchAContactByPhone() throws Exception {
        ContactsActivity contacts = openContacts(new Intent());
        ContactRun.tapOverFrames("搜索");
        ContactRun.type(contacts.contactsFragment.searchFragment.searchEditText, "1380000");
        // A digit query adds an entry labelled with the number itself; tapping it starts the phone
        // search screen, whose list holds the matches.
        ContactRun.tapOverFrames("搜索号码:1380000");
        ContactsPhoneSearchActivity phone = (ContactsPhoneSearchActivity) ContactRun.nextOverFrames(contacts);
        List<String> found = ContactRun.textsIn(phone.binding.refreshListView);
        // 王芳 keeps her numbers private, so her number finds nobody
        assertTrue(found.containsAll(List.of("林晓", "王磊")));
        assertFalse(found.contains("王芳"));
    }

    @Test
    public void viewAUsersProfileCard() throws Exception {
        ContactsActivity contacts = openContacts(new Intent());
        ContactRun.tap("滨江大学");
        ContactRun.tap("信息中心");
        // 周明 has an account of his own too: his card is still the org tree's, without his session key
        ContactRun.tap("周明");
        UserDetailInfoActivity card = (UserDetailInfoActivity) AppRun.next(contacts);
        assertTrue(ContactRun.top().toString(), ContactRun.top().containsAll(List.of("周明", "滨江大学-信息中心（工程师）",
                "13900000002", "zhouming@binjiang.example", "发消息", "保存到通讯录")));
        // The card is built from the org tree's entry, so it has the tree's user id 1002 and no
        // skey.
        assertEquals("1002", card.userBean.getUser_id());
        assertNull(card.userBean.getSkey());
    }

    @Test
    public void saveAUserToPhoneContacts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS");
        ContactsActivity contacts = openContacts(new Intent());
        openCollege();
        ContactRun.tap("张华");
        UserDetailInfoActivity card = (UserDetailInfoActivity) AppRun.next(contacts);
        ContactRun.tap("保存到通讯录");
        ContactRun.tap("新建联系人");
        // Choosing 新建联系人 makes the card start an ACTION_INSERT intent. Its name extra is the
        // person, and its data extra is a list of ContentValues whose data1 column holds the
        // numbers in order, mobile before the short number.
        Intent insert = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张华", insert.getStringExtra("name"));
        List<String> numbers = new ArrayList<>();
        for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra("data")) {
            numbers.add(row.getAsString("data1"));
        }
        assertEquals(List.of("13900000004", "6004"), numbers);

        // Returning RESULT_OK as the insert screen's result is what makes the card show its
        // success toast.
        shadowOf(card).receiveResult(insert, Activity.RESULT_OK, null);
        assertEquals("保存成功", ContactRun.toast());
    }

    @Test
    public void callAContact() throws Exception {
        ContactsActivity contacts = openContacts(new Intent());
        openCollege();
        // The 电话 button lists the person's numbers; tapping one starts ACTION_DIAL with a tel:
        // URI, which hands off to the dialer rather than calling.
        ContactRun.tap("电话");
        assertTrue(ContactRun.top().containsAll(List.of("13900000004", "6004")));
        ContactRun.tap("13900000004");
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());
    }

    @Test
    public void forwardAnAppLinkToAUser() throws Exception {
        // as the browser's share button opens it
        ContactsActivity forward = openContacts(new Intent().putExtra("start_for", 3).putExtra("is_for_reply", true)
                .putExtra("is_login_im", true).putExtra("app_id", "app7").putExtra("app_name", "校园卡")
                .putExtra("app_url", "https://card.binjiang.example/").putExtra("app_icon_url", ""));
        // In forward mode the rows carry no 电话 button, and tapping a person shows a confirm step
        // with the recipient, the app name and a send button.
        openCollege();
        assertFalse(ContactRun.top().contains("电话"));
        ContactRun.tap("张华");
        assertTrue(ContactRun.top().containsAll(List.of("张华", "校园卡", "发送")));
        ContactRun.tap("发送");

        // Sending finishes the screen and stores the message as the first one in the conversation
        // keyed by the user id 1004; msg_type 2 and the app fields travel as message attributes.
        assertTrue(forward.isFinishing());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("1004");
        EMMessage sent = conversation.getAllMessages().get(0);
        assertEquals(2, sent.getIntAttribute("msg_type", 0));
        assertEquals("校园卡", sent.getStringAttribute("app_name", null));
        assertEquals("https://card.binjiang.example/", sent.getStringAttribute("app_url", null));
    }

    @Test
    public void pickAGiftReceiver() throws Exception {
        // as the gift screen opens it
        ContactsActivity contacts = openContacts(new Intent().putExtra("start_for", 2));
        // start_for 2 sets the 选择赠送对象 title, and a tap on a person ends the screen with RESULT_OK;
        // the receiver comes back as JSON text under key_gift_detail_receiver, checked here by its
        // user_id field.
        assertTrue(ContactRun.top().contains("选择赠送对象"));
        openCollege();
        ContactRun.tap("张华");
        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        String receiver = shadowOf(contacts).getResultIntent().getStringExtra("key_gift_detail_receiver");
        assertTrue(receiver.contains("\"user_id\":\"1004\""));
    }

    @Test
    public void hidingBlankNodesLeavesOutOrgsWithoutPeople() throws Exception {
        openContacts(new Intent());
        // The toggle is set at the root before descending, so the lists opened after it are
        // filtered; 网络工程系 has no people and is left out, while 软件工程系 stays.
        ContactRun.tap("隐藏空节点");
        openCollege();
        List<String> shown = ContactRun.top();
        assertTrue(shown.contains("软件工程系"));
        assertFalse(shown.contains("网络工程系"));
    }

    @Test
    public void aPrivateProfileIsRefusedAndHasNoNumbers() throws Exception {
        ContactsActivity contacts = openContacts(new Intent());
        openCollege();
        ContactRun.tap("软件工程系");
        // her row offers chat but no call (on a Chinese phone the avatar shows her name too)
        assertEquals(List.of("王芳", "王芳", "聊天"), ContactRun.row("王芳"));
        // Her card still opens, but it shows only the no-permission text and not her name.
        ContactRun.tap("王芳");
        AppRun.next(contacts);
        // 92001 from the server: no permission
        assertTrue(ContactRun.top().contains("暂无权限"));
        assertFalse(ContactRun.top().contains("王芳"));
    }

    // a head in circle mode (the default head options) is drawn round: its corners stay clear
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRoundHeadLeavesItsCornersClear() {
        // Worked case: the 40×40 opaque blue square is cropped to 40×40 with the default head
        // options. Pixel (2, 2) lies about 25.5 from the centre (20, 20), which is beyond the
        // radius of 20, so its alpha is 0; the centre pixel stays pure blue.
        android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        square.eraseColor(android.graphics.Color.BLUE);
        android.graphics.Bitmap head = com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils.cropRoundedBitmap(square, 40, 40, -1, -1, false);
        assertEquals(0, android.graphics.Color.alpha(head.getPixel(2, 2)));
        assertEquals(android.graphics.Color.BLUE, head.getPixel(20, 20));
    }
}
