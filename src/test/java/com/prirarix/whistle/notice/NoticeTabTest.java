package com.prirarix.whistle.notice;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.LocalPrefs;
import app.notice.listener.MyNoticeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice tab of the main screen and its title buttons and tip banner. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabTest {

    @Before
    public void fresh() throws Exception {
        NoticeRun.fresh();
    }

    @After
    public void schoolSettingsBack() {
        config().remove("set_flag");
    }

    public static JsonObject config() {
        return AppRun.server.school("binjiang").getAsJsonObject("config");
    }

    // N1
    @Test
    public void openTheNoticeTab() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        NoticeRun.click(main, "通知");
        assertTrue(AppRun.shows(main, "收到的"));
        assertTrue(AppRun.shows(main, "发出的"));
        assertTrue(AppRun.shows(main, "收藏的"));
        // the first visit offers to sync the received notices
        assertTrue(AppRun.shows(main, "正在同步通知，请稍候"));
        NoticeRun.click(main, "好的");
        assertTrue(LocalPrefs.getBoolean("key_has_show_sync_tip_dialog", false));
        assertTrue(AppRun.shows(main, "期末考试安排"));
        NoticeRun.click(main, "收藏的");
        MyNoticeFragment tab = (MyNoticeFragment) main.fragments[2];
        assertEquals(tab.collectedFragment, tab.currentFragment);
    }

    // N2
    @Test
    public void startANoticeFromTheTab() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.click(main, "发通知");
        assertEquals(NoticePublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // N3
    @Test
    public void openCustomGroupsFromTheTab() throws Exception {
        MainActivity main = NoticeRun.noticeTab();
        ((MyNoticeFragment) main.fragments[2]).leftTitleButton.performClick();
        assertEquals(CustomOrgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // N11
    @Test
    public void serviceAccountTipBanner() throws Exception {
        // the school has the notice setting (WeChat service account) turned on
        config().addProperty("set_flag", 1);
        MainActivity main = NoticeRun.noticeTab();
        NoticeRun.click(main, "首页");
        NoticeRun.click(main, "通知");
        assertEquals(1, NoticeRun.calls("m=confInfo&a=getQRCode"));
        assertTrue(AppRun.shows(main, "关注微信服务号，及时接收通知"));
        NoticeRun.click(main, "去设置");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(AppRun.shows(main, "关注微信服务号，及时接收通知"));
        assertTrue(LocalPrefs.getBoolean("key_wx_service_tips_guide_flag", false));
    }

    @Test
    public void tipBannerStaysHiddenWhenTheAccountIsBound() throws Exception {
        config().addProperty("set_flag", 1);
        JsonObject service = AppRun.server.areaData("notices").getAsJsonObject("wx_service");
        service.getAsJsonArray("bound").add("1001");
        try {
            MainActivity main = NoticeRun.noticeTab();
            NoticeRun.click(main, "首页");
            NoticeRun.click(main, "通知");
            assertEquals(1, NoticeRun.calls("m=confInfo&a=getQRCode"));
            View tip = NoticeRun.received(main).rootView.findViewById(com.prirarix.whistle.R.id.wx_tips);
            assertEquals(View.GONE, tip.getVisibility());
        } finally {
            service.getAsJsonArray("bound").remove(0);
        }
    }
}
