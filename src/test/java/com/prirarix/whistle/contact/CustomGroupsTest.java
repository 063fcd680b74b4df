/*
 * Robolectric tests that drive the custom-group screens of the contacts module and check both what
 * each screen shows and what the in-process server behind AppRun.server stored. serverGroup reads
 * the stored groups straight from the server data, so assertions do not depend on what the app
 * chose to display. openList logs in and launches the group list, and openGroup goes one step
 * further by tapping the seed group and returning the detail page it starts. Each test walks one
 * flow from one of those starting points (browse, create, view, rename, list members, add, remove,
 * delete and input checks) by tapping visible texts through ContactRun, then checks result codes
 * and the server's member arrays.
 */
package com.prirarix.whistle.contact;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.input.ContentInputActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.notice.listener.MyNoticeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom groups of 林晓 (20260001): her seed group 班委 holds 王磊 and 王芳.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1600dp")
public class CustomGroupsTest {

    /** The user's group of that name as the server keeps it, or null. */
    static JsonObject serverGroup(String name) throws Exception {
        // Walks the groups array under schools/binjiang of the contacts area. Stored names are
        // URL-encoded, so each is decoded as UTF-8 before the comparison, and the first match is
        // returned.
        for (JsonElement e : AppRun.server.areaData("contacts").getAsJsonObject("schools").getAsJsonObject("binjiang")
                .getAsJsonArray("groups")) {
            if (java.net.URLDecoder.decode(e.getAsJsonObject().get("group_name").getAsString(), "UTF-8").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        // Tests use a null result to prove that a rename or a delete left no group under the old
        // name.
        return null;
    }

    static CustomOrgListActivity openList() throws Exception {
        // The login has to come first. Every helper and test below relies on the session it opens.
        AppRun.login();
        return AppRun.launch(CustomOrgListActivity.class);
    }

    static NoticeGroupDetailActivity openGroup() throws Exception {
        CustomOrgListActivity list = openList();
        ContactRun.tap("班委");
        // Taps the seed group's row and casts the activity that the tap started from the list to
        // the group's detail page.
        return (NoticeGroupDetailActivity) AppRun.next(list);
    }

    @Test
    public void listMyCustomGroups() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Selects the bottom panel's third tab (index 2). The fragment shown there is cast to
        // MyNoticeFragment just below.
        main.buttonPanel.selectIndex(2, false);
        // Lets the pending frames run, so currentFragment is the notice fragment before the cast.
        ContactRun.settleOverFrames();
        MyNoticeFragment notices = (MyNoticeFragment) main.currentFragment;
        notices.leftTitleButton.performClick();
        ContactRun.settleOverFrames();
        // The group list is started from the notice fragment's left title button, not from the
        // main screen's own menu.
        Activity list = ContactRun.nextOverFrames(main);
        assertEquals(CustomOrgListActivity.class, list.getClass());
        assertTrue(ContactRun.top().contains("班委"));
    }

    @Test
    public void createACustomGroup() throws Exception {
        CustomOrgListActivity list = openList();
        // The list's right button starts the user picker that creates a new group.
        list.rightButton.performClick();
        SelectUserActivity select = (SelectUserActivity) AppRun.next(list);
        // Opens the department, picks one person and confirms, so the new group has exactly one
        // member.
        ContactRun.tap("软件工程系");
        ContactRun.tap("王磊");
        ContactRun.tap("确定");
        assertTrue(select.isFinishing());
        // The picker finishes with result code 10, and the detail page of the new group is the
        // activity started next from the picker.
        assertEquals(10, shadowOf(select).getResultCode());

        Activity detail = AppRun.next(select);
        assertEquals(NoticeGroupDetailActivity.class, detail.getClass());
        // The new group gets a default numbered name and shows a member count of 1.
        assertTrue(ContactRun.top().containsAll(List.of("自定义分组1", "王磊", "全部成员(1)")));
        // Compares the server's user array as JSON text, so both the order and the exact ids must
        // match. Here the only id is the picked member's.
        assertEquals("[\"1003\"]", serverGroup("自定义分组1").get("user").toString());
    }

    @Test
    public void viewACustomGroup() throws Exception {
        openGroup();
        assertTrue(ContactRun.top().containsAll(List.of("班委", "王磊", "王芳", "添加", "删除", "全部成员(2)", "发通知")));
    }

    @Test
    public void renameACustomGroup() throws Exception {
        NoticeGroupDetailActivity detail = openGroup();
        // Tapping the group's name on its detail page opens the text input that renames it.
        ContactRun.tap("班委");
        ContentInputActivity input = (ContentInputActivity) AppRun.next(detail);
        input.inputEditText.setText("班委会");
        ContactRun.tap("完成");
        assertTrue(input.isFinishing());
        // Returns from the input to the detail page, so the page receives the input's result
        // before its texts are read.
        ContactRun.back(detail, input);
        assertTrue(ContactRun.top().contains("班委会"));
        // Both halves are needed: the new name must exist and the old one must be gone, which
        // shows a rename rather than a copy.
        assertTrue(serverGroup("班委会") != null && serverGroup("班委") == null);
        // leaving tells the list to reload
        detail.finish();
        assertEquals(12, shadowOf(detail).getResultCode());
    }

    @Test
    public void listACustomGroupsMembers() throws Exception {
        NoticeGroupDetailActivity detail = openGroup();
        ContactRun.tap("全部成员(2)");
        NoticeGroupListActivity members = (NoticeGroupListActivity) AppRun.next(detail);
        // on a Chinese phone the avatar shows the name too
        assertEquals(List.of("王磊", "王磊", "软件工程系", "删除"), ContactRun.row("王磊"));
        ContactRun.tap("王磊");
        Activity card = AppRun.next(members);
        assertEquals(UserDetailInfoActivity.class, card.getClass());
        // The profile card shows the member's phone number from the seed data.
        assertTrue(ContactRun.top().contains("13800000003"));
    }

    @Test
    public void addMembersToACustomGroup() throws Exception {
        NoticeGroupDetailActivity detail = openGroup();
        // The add button opens the same picker that creation uses, now for the existing group.
        ContactRun.tap("添加");
        SelectUserActivity select = (SelectUserActivity) AppRun.next(detail);
        ContactRun.tap("软件工程系");
        ContactRun.tap("林晓");
        ContactRun.tap("确定");
        assertTrue(select.isFinishing());
        ContactRun.back(detail, select);
        assertTrue(ContactRun.top().containsAll(List.of("王磊", "王芳", "林晓", "全部成员(3)")));
        // The new member's id is appended after the two seed members, whose order is kept.
        assertEquals("[\"1003\",\"1006\",\"1001\"]", serverGroup("班委").get("user").toString());
    }

    @Test
    public void removeMembersFromACustomGroup() throws Exception {
        NoticeGroupDetailActivity detail = openGroup();
        // The delete button opens the member list in removal mode. Tapping a member marks them,
        // and the second delete confirms the removal.
        ContactRun.tap("删除");
        NoticeGroupListActivity remove = (NoticeGroupListActivity) AppRun.next(detail);
        ContactRun.tap("王芳");
        ContactRun.tap("删除");
        assertTrue(remove.isFinishing());
        ContactRun.back(detail, remove);
        List<String> shown = ContactRun.top();
        assertTrue(shown.contains("全部成员(1)"));
        assertFalse(shown.contains("王芳"));
        // Only the remaining member's id is left on the server.
        assertEquals("[\"1003\"]", serverGroup("班委").get("user").toString());
    }

    @Test
    public void deleteACustomGroup() throws Exception {
        CustomOrgListActivity list = openList();
        ContactRun.tap("班委");
        NoticeGroupDetailActivity detail = (NoticeGroupDetailActivity) AppRun.next(list);
        detail.moreButton.performClick();
        // Settles so the menu opened by the more button exists before its delete entry is tapped
        // and the deletion is confirmed.
        AppRun.settle();
        ContactRun.tap("删除分组");
        ContactRun.tap("删除");
        assertTrue(detail.isFinishing());
        // The delete flow finishes the detail page with result code 11, and the same code is sent
        // by hand to a rebuilt list further down.
        assertEquals(11, shadowOf(detail).getResultCode());
        ContactRun.back(list, detail);
        // The whole visible text of the list comes down to the back label, the title and the one
        // remaining group's name twice, so the deleted group is gone.
        assertEquals(List.of("返回", "自定义分组", "宿舍", "宿舍"), ContactRun.top());
        assertNull(serverGroup("班委"));

        // a list the system made again while the group's page was open gets the result before its
        // own list of groups is back
        CustomOrgListActivity recreated = Robolectric.buildActivity(CustomOrgListActivity.class).create().start().get();
        // The groupId value is arbitrary. The list must handle result 11 before it holds any
        // groups.
        recreated.onActivityResult(1, 11, new Intent().putExtra("groupId", "any"));
        AppRun.settle();
        // After settling, the list holds the one surviving group.
        assertEquals(1, recreated.items.size());
    }

    @Test
    public void aGroupNeedsMembersAndAFreeName() throws Exception {
        CustomOrgListActivity list = openList();
        list.rightButton.performClick();
        SelectUserActivity select = (SelectUserActivity) AppRun.next(list);
        // Counts the create calls the server has already seen (0 if none), so the check below
        // proves that the rejected confirm sent nothing.
        int creations = AppRun.server.calls.getOrDefault("m=authority&a=setCustomAuthorityGroupInfo", 0);
        ContactRun.tap("确定");
        assertEquals("请选择组织成员", ContactRun.toast());
        assertFalse(select.isFinishing());
        assertEquals(creations, (int) AppRun.server.calls.getOrDefault("m=authority&a=setCustomAuthorityGroupInfo", 0));
        // Closes the picker by hand and returns to the list, so the seed group's row is on top for
        // the next tap.
        select.finish();
        ContactRun.back(list, select);

        ContactRun.tap("班委");
        NoticeGroupDetailActivity detail = (NoticeGroupDetailActivity) AppRun.next(list);
        ContactRun.tap("班委");
        ContentInputActivity input = (ContentInputActivity) AppRun.next(detail);
        // A name made only of spaces is refused on the phone with the empty-content toast.
        input.inputEditText.setText("  ");
        ContactRun.tap("完成");
        assertEquals("内容不能为空", ContactRun.toast());
        // the name of her other group is taken: the server refuses it
        input.inputEditText.setText("宿舍");
        ContactRun.tap("完成");
        // The server's refusal shows a failure toast, and the input stays open with the group
        // unchanged on the server.
        assertEquals("修改失败", ContactRun.toast());
        assertFalse(input.isFinishing());
        assertTrue(serverGroup("班委") != null);
    }

}
