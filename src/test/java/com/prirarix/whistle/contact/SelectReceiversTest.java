/*
 * Tests of the picker that chooses who receives a notice, opened in notice mode (4) or relay mode
 * (1). The picks live in the SelectionCache singleton, and tests read them back through
 * toSelectionJson(111) or encodeFilterJson to see what the picker committed. The flows cover
 * picking through an authority, keeping picks across process death through saved state, filtering
 * by person attributes including off-screen rows, relaying with a confirm dialog, closing on a
 * cancel broadcast, and discarding unconfirmed picks. Each test starts from a fresh process, so
 * only one cache exists.
 */
package com.prirarix.whistle.contact;

import android.app.Activity;
import android.content.Intent;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.contact.view.SelectFilterActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.album.picker.SelectionCache;
import app.util2.LocalBroadcastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking the receivers of a notice (SelectUserActivity) as 林晓, who may notify her own 软件工程系
 * and, through the authority 学院通知, 计算机学院.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1600dp")
public class SelectReceiversTest {

    /**
     * Runs before each test.
     */
    @Before
    public void oneSelectionCache() throws Exception {
        // the new application can pick up the last test's selection cache before AppRun.freshProcess
        // drops it; then the picker and the filter screen would keep their picks in two caches
        AppRun.freshProcess();
        // Clears the new application's deviceInfo, as the process-death test also does before
        // rebuilding the picker.
        WhistleApplication.instance.deviceInfo = null;
    }

    /** The picker as the notice editor opens it (mode 4), or as the notice relay opens it (mode 1). */
    static SelectUserActivity openPicker(Intent intent) throws Exception {
        AppRun.login();
        // The intent's JUMP_TO_SELECT_USER extra sets the picker's mode.
        return AppRun.launch(SelectUserActivity.class, intent);
    }

    static Intent forNotice() {
        return new Intent().putExtra("JUMP_TO_SELECT_USER", 4);
    }

    @Test
    public void setANoticesReceivingRange() throws Exception {
        SelectUserActivity select = openPicker(forNotice());
        // The root page lists the custom groups, the user's own department and the authority
        // sections together.
        assertTrue(ContactRun.top().containsAll(List.of("自定义分组", "班委", "宿舍", "通知权限", "软件工程系", "学院通知")));
        ContactRun.tap("学院通知");
        ContactRun.tap("计算机学院");
        ContactRun.tap("张华");
        // The counter shows one person picked before the confirm.
        assertTrue(ContactRun.top().contains("1人"));
        ContactRun.tap("确定");

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The committed selection has empty org, adhoc and label arrays and the one picked user
        // id. 111 is passed to toSelectionJson as it stands.
        assertEquals("{\"org\":[],\"adhoc\":[],\"label\":[],\"user\":[\"1004\"]}",
                SelectionCache.getInstance().toSelectionJson(111));
    }

    // the system ends the app's process while the picker is in the background and recreates it
    @Test
    public void thePickedRangeOutlivesTheProcess() throws Exception {
        SelectUserActivity select = openPicker(forNotice());
        ContactRun.tap("学院通知");
        ContactRun.tap("计算机学院");
        ContactRun.tap("张华");
        android.os.Bundle state = new android.os.Bundle();
        // Saves the picker's state into a bundle, as the system would before ending the process.
        select.onSaveInstanceState(state);
        // Sets SelectionCache's static instance to null through reflection, so the cache held in
        // memory is lost as it would be in a new process.
        java.lang.reflect.Field cache = SelectionCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        ((WhistleApplication) select.getApplication()).deviceInfo = null;
        // Rebuilds the picker from the saved bundle. The new cache can only regain the pick from
        // that state.
        org.robolectric.Robolectric.buildActivity(SelectUserActivity.class, forNotice()).setup(state);
        AppRun.settle();
        assertEquals("{\"org\":[],\"adhoc\":[],\"label\":[],\"user\":[\"1004\"]}",
                SelectionCache.getInstance().toSelectionJson(111));
    }

    @Test
    public void filterReceiversByAttributes() throws Exception {
        SelectUserActivity select = openPicker(forNotice());
        ContactRun.tap("筛选");
        SelectFilterActivity filter = (SelectFilterActivity) AppRun.next(select);
        // the fields and values the school's people have
        assertTrue(ContactRun.top().containsAll(List.of("培养层次", "本科", "研究生", "所在年级", "2026级", "2025级")));
        ContactRun.tap("本科");
        ContactRun.tap("保存");
        assertTrue(filter.isFinishing());
        ContactRun.back(select, filter);

        assertTrue(ContactRun.top().contains("筛选条件"));
        // encodeFilterJson returns URL-encoded text. Once decoded, it holds the field key pycc
        // with the one chosen value.
        assertEquals("{\"pycc\":[\"本科\"]}", java.net.URLDecoder.decode(SelectionCache.getInstance().encodeFilterJson(), "UTF-8"));

        // with more fields than the screen holds, a reset clears the rows scrolled out of sight too
        com.google.gson.JsonArray fields = AppRun.server().areaData("contacts").getAsJsonObject("schools")
                .getAsJsonObject("binjiang").getAsJsonArray("filters");
        for (int i = 0; i < 60; i++) {
            fields.add(com.google.gson.JsonParser.parseString("{\"field\":\"f" + i + "\",\"name\":\"条件" + i + "\"}"));
        }
        ContactRun.tap("筛选");
        filter = (SelectFilterActivity) AppRun.next(select);
        android.widget.ListView rows = filter.findViewById(R.id.lv_filter_list);
        // Scrolls down in steps of ten rows to row 60 (61 is only the loop bound), so the rows
        // near the top, including the chosen value's row, are scrolled out of view.
        for (int row = 10; row <= 61; row += 10) {
            rows.setSelection(row);
            AppRun.settle();
        }
        // The chosen value is no longer on screen when reset is tapped.
        assertFalse(ContactRun.top().contains("本科"));
        ContactRun.tap("重置");
        ContactRun.tap("保存");
        // An empty string after reset and save shows that the off-screen choice was cleared too.
        assertEquals("", SelectionCache.getInstance().encodeFilterJson());
    }

    @Test
    public void pickReceiversToRelayANotice() throws Exception {
        // Relay mode carries the id of the notice being relayed.
        SelectUserActivity relay = openPicker(new Intent().putExtra("JUMP_TO_SELECT_USER", 1).putExtra("msg_id", "m77"));
        assertTrue(ContactRun.top().contains("转发"));
        ContactRun.tap("软件工程系");
        ContactRun.tap("王磊");
        ContactRun.tap("确定");
        // On failure the message lists every text on screen.
        assertTrue(ContactRun.texts().toString(), ContactRun.top().contains("确定转发给所选的人吗？"));
        ContactRun.tap("转发");

        assertTrue(relay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(relay).getResultCode());
        // the notice screen sends the relay to the picked receivers
        assertEquals("{\"org\":[],\"adhoc\":[],\"label\":[],\"user\":[\"1003\"]}",
                SelectionCache.getInstance().toSelectionJson(111));
    }

    @Test
    public void aRelayNeedsAReceiverAndEndsWithItsNotice() throws Exception {
        SelectUserActivity relay = openPicker(new Intent().putExtra("JUMP_TO_SELECT_USER", 1).putExtra("msg_id", "m77"));
        ContactRun.tap("确定");
        // Confirming with nobody picked shows a toast and opens no confirm dialog.
        assertEquals("请选择接收人", ContactRun.toast());
        assertFalse(ContactRun.top().contains("确定转发给所选的人吗？"));

        // another notice taken back leaves the relay open; its own closes it
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_notice_is_canceled", bundle("m12"));
        AppRun.settle();
        assertFalse(relay.isFinishing());
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_notice_is_canceled", bundle("m77"));
        AppRun.settle();
        assertTrue(relay.isFinishing());
    }

    /**
     * Builds the broadcast extras, which hold only msg_id.
     */
    static android.os.Bundle bundle(String msgId) {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("msg_id", msgId);
        return extras;
    }

    @Test
    public void leavingTheRangeUnconfirmedGivesUpThePick() throws Exception {
        SelectUserActivity select = openPicker(forNotice());
        ContactRun.tap("软件工程系");
        ContactRun.tap("王磊");
        // Closing with a pick made asks whether to discard it. Confirming finishes the picker and
        // empties the cache.
        ContactRun.tap("关闭");
        assertTrue(ContactRun.top().contains("确定放弃已选择的接收人吗？"));
        ContactRun.tap("确定");
        assertTrue(select.isFinishing());
        assertFalse(SelectionCache.getInstance().hasSelected());
    }
}
