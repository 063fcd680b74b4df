/*
 * Tests a group's detail screen, its member list and its announcement screens, reached from a
 * group chat or from the contacts. openDetails goes from login through the chat to the details,
 * and announce reads an announcement from the server's chat data so tests can check what the app
 * changed there. The actions offered depend on the user's role: in g3001 the user is a plain
 * member, while in g3002 the tests post and delete announcements.
 */
package com.prirarix.whistle.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.contact.ContactRun;
import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;
import com.prirarix.whistle.module.chat.view.AnnounceReadDetailsActivity;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.chat.view.ChatGroupNameActivity;
import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;
import com.prirarix.whistle.module.chat.view.GroupAnnounceListActivity;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;
import com.prirarix.whistle.module.chat.view.UserGroupMemberListActivity;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A chat group's details, members and announcements. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /** The detail screen of a group, reached from its chat. */
    static UserGroupDetailActivity openDetails(String groupId) throws Exception {
        // Logs in, opens the group's chat and taps its details button; the cast fails if any other
        // screen comes next.
        Activity main = ChatServer.login();
        ChatActivity chat = ChatTest.openGroup(main, groupId);
        AppRun.click(chat, "群聊详情");
        return (UserGroupDetailActivity) AppRun.next(chat);
    }

    static JsonObject announce(String groupId, String announceId) throws Exception {
        // Matches the group by group_id and then the announcement by id; returns null when either
        // is missing, which lets deleteAnAnnouncementAsManager check a deletion.
        for (JsonElement group : AppRun.server().areaData("chat").getAsJsonArray("groups")) {
            if (group.getAsJsonObject().get("group_id").getAsString().equals(groupId)) {
                for (JsonElement announce : group.getAsJsonObject().getAsJsonArray("announces")) {
                    if (announce.getAsJsonObject().get("id").getAsString().equals(announceId)) {
                        return announce.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void viewGroupDetails() throws Exception {
        // reached from the contacts' 我的群聊
        ChatServer.login();
        // The contacts screen is launched directly with an empty intent, once the login is done.
        ContactsActivity contacts = AppRun.launch(ContactsActivity.class, new Intent());
        assertTrue(ContactRun.top().containsAll(List.of("我的群聊", "软件工程2026级1班", "羽毛球社")));
        ContactRun.tap("软件工程2026级1班");
        UserGroupDetailActivity details = (UserGroupDetailActivity) AppRun.next(contacts);
        assertTrue(AppRun.shows(details, "软件工程2026级1班"));
        assertTrue(AppRun.shows(details, "群聊(12)"));
        assertTrue(AppRun.shows(details, "全部成员(12)"));
        // nine members and "more" in the grid, the owner first
        assertTrue(AppRun.shows(details, "吴老师"));
        assertTrue(AppRun.shows(details, "查看更多"));
        // Ten cells: nine members and the "more" cell.
        assertEquals(10, details.gridData.size());
        assertTrue(AppRun.shows(details, "周五班会"));
    }

    @Test
    public void viewTheGroupName() throws Exception {
        UserGroupDetailActivity details = openDetails("g3001");
        ChatServer.tap(details, "群聊名称");
        ChatGroupNameActivity name = (ChatGroupNameActivity) AppRun.next(details);
        assertTrue(AppRun.shows(name, "软件工程2026级1班"));
    }

    @Test
    public void muteGroupNotifications() throws Exception {
        UserGroupDetailActivity details = openDetails("g3002");
        // Turning the switch on records the group as rejected in the application's IM setting
        // manager.
        details.muteSwitch.setChecked(true);
        AppRun.settle();
        WhistleApplication app = (WhistleApplication) details.getApplication();
        assertTrue(app.imSettingManager.isGroupRejected("g3002"));
        // a message in the muted group raises no notification
        details.finish();
        ChatServer.deliver(ChatServer.text("1014", "g3002", "周六上午场地已订好"));
        assertFalse(ChatTest.notified("周六上午场地已订好"));
        // Turning it back off must let the next message raise a notification again.
        details.muteSwitch.setChecked(false);
        ChatServer.deliver(ChatServer.text("1014", "g3002", "记得带水"));
        assertTrue(ChatTest.notified("记得带水"));
    }

    @Test
    public void seeAllGroupMembers() throws Exception {
        UserGroupDetailActivity details = openDetails("g3001");
        ChatServer.tap(details, "全部成员(12)");
        UserGroupMemberListActivity members = (UserGroupMemberListActivity) AppRun.next(details);
        // more than the ten the detail screen has: all of them come from the server
        assertTrue(AppRun.shows(members, "群成员(12)"));
        // All 12 members are loaded, more than the 10 cells of the detail grid.
        assertEquals(12, members.memberData.size());
        assertTrue(AppRun.shows(members, "吴老师"));
    }

    @Test
    public void browseGroupAnnouncements() throws Exception {
        UserGroupDetailActivity details = openDetails("g3001");
        ChatServer.tap(details, "群公告");
        GroupAnnounceListActivity list = (GroupAnnounceListActivity) AppRun.next(details);
        // g3001 has two announcements.
        assertEquals(2, list.announces.size());
        // newest first
        assertEquals("周五班会", list.announces.get(0).getTitle());
        assertTrue(AppRun.shows(list, "新生报到须知"));
        // only group managers may post
        assertFalse(AppRun.shows(list, "发布"));
    }

    @Test
    public void readAnAnnouncement() throws Exception {
        UserGroupDetailActivity details = openDetails("g3001");
        ChatServer.tap(details, "群公告");
        GroupAnnounceListActivity list = (GroupAnnounceListActivity) AppRun.next(details);
        ChatServer.tap(list, "周五班会");
        AnnounceDetailActivity detail = (AnnounceDetailActivity) AppRun.next(list);
        assertTrue(AppRun.shows(detail, "周五下午三点在教学楼A201开班会，请准时参加。"));
        assertTrue(AppRun.shows(detail, "王芳"));
        // read now, on the server
        assertTrue(announce("g3001", "a102").getAsJsonArray("readers").toString().contains("1001"));
        // a plain member cannot delete it
        assertFalse(AppRun.shows(detail, "删除"));
    }

    @Test
    public void deleteAnAnnouncementAsManager() throws Exception {
        UserGroupDetailActivity details = openDetails("g3002");
        ChatServer.tap(details, "群公告");
        GroupAnnounceListActivity list = (GroupAnnounceListActivity) AppRun.next(details);
        // Scrolls to the last item, the oldest announcement in this newest-first list, so its row
        // is laid out and can be tapped.
        list.announceList.scrollToPosition(list.adapter.getItemCount() - 1);
        AppRun.settle();
        ChatServer.tap(list, "场地费已收齐");
        AnnounceDetailActivity detail = (AnnounceDetailActivity) AppRun.next(list);
        AppRun.click(detail, "删除");
        // Deleting needs a confirmation in a dialog.
        AppRun.click(detail, "确定");
        // Gone from the server's data, which announce shows by returning null.
        assertNull(announce("g3002", "a201"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void postAGroupAnnouncement() throws Exception {
        UserGroupDetailActivity details = openDetails("g3002");
        ChatServer.tap(details, "群公告");
        GroupAnnounceListActivity list = (GroupAnnounceListActivity) AppRun.next(details);
        AppRun.click(list, "发布");
        CreateGroupAnnounceActivity create = (CreateGroupAnnounceActivity) AppRun.next(list);
        // Sending stays off while title and body are empty.
        assertFalse(create.sendView.isEnabled());
        create.titleEdit.setText("周六活动");
        // an announcement without a body can't be sent
        create.contentEdit.setText("   ");
        // A body of spaces only still counts as empty.
        assertFalse(create.sendView.isEnabled());
        create.contentEdit.setText("周六上午九点体育馆集合");
        assertTrue(create.sendView.isEnabled());
        create.sendView.performClick();
        AppRun.settle();
        assertTrue(create.isFinishing());
        // The new announcement is now in the server's chat data.
        assertTrue(AppRun.server.areaData("chat").toString().contains("周六上午九点体育馆集合"));
        // the group hears of it in the chat
        EMMessage posted = ChatTest.last("g3002");
        // msg_type 3 marks the announcement message sent to the group chat, which carries the
        // announcement's title.
        assertEquals(3, posted.getIntAttribute("msg_type", 0));
        assertEquals("周六活动", posted.getStringAttribute("announce_title", null));
    }

    @Test
    public void seeWhoReadAnAnnouncement() throws Exception {
        UserGroupDetailActivity details = openDetails("g3002");
        ChatServer.tap(details, "群公告");
        GroupAnnounceListActivity list = (GroupAnnounceListActivity) AppRun.next(details);
        ChatServer.tap(list, "训练时间调整");
        AnnounceDetailActivity detail = (AnnounceDetailActivity) AppRun.next(list);
        // The label gives the count of readers, one here; tapping it opens the reader details.
        AppRun.click(detail, "1人已读");
        AnnounceReadDetailsActivity readers = (AnnounceReadDetailsActivity) AppRun.next(detail);
        // read by 王芳, not yet by 赵磊 (the publisher left out)
        assertTrue(AppRun.shows(readers, "王芳"));
        assertTrue(AppRun.shows(readers, "赵磊"));
    }
}
