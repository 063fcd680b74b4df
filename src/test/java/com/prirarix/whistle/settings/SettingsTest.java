/*
 * Robolectric tests that drive the "mine" tab and the settings screens through their real views,
 * reading the results from local preferences, the application object and the stub server behind
 * AppRun. Each test starts from a login, either directly or through SettingsRun.openMine, and then
 * clicks rows by their visible text. The service-account notice test switches on a per-school
 * config flag, and the test without it shows the same "通知设置" row opening the system notification
 * settings instead. AppRun.settle runs pending work between clicks so that asynchronous saves and
 * requests finish before the assertions.
 */
package com.prirarix.whistle.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.setting.view.AboutActivity;
import com.prirarix.whistle.module.setting.view.BindPhoneActivity;
import com.prirarix.whistle.module.setting.view.LanguageSetActivity;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.LocalPrefs;
import app.util2.LanguageManager;
import stub.SettingsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab and the settings page with what hangs off it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void mineMenuRowsOpenTheirScreens() throws Exception {
        // A logged-in main screen is needed before its bottom panel is built.
        MainActivity main = (MainActivity) AppRun.login();
        // Child 4 of the bottom panel is the tab that lists these rows.
        main.buttonPanel.getChildAt(4).performClick();
        AppRun.settle();
        for (String row : new String[]{"个人信息", "通讯录", "关于", "意见反馈", "设置"}) {
            assertTrue(row, AppRun.shows(main, row));
        }
        // AppRun.next returns the activity the click started, so each click is checked against its
        // target class.
        AppRun.click(main, "关于");
        assertEquals(AboutActivity.class, AppRun.next(main).getClass());
        AppRun.click(main, "设置");
        assertEquals(SettingActivity.class, AppRun.next(main).getClass());
    }

    @Test
    public void settingsTogglesAreSavedAndShownAgain() throws Exception {
        // Both switches start checked, so one click each turns them off.
        SettingActivity settings = (SettingActivity) SettingsRun.openMine("设置");
        AnanSettingSwitch sound = settings.findViewById(R.id.setting_voice).findViewById(R.id.setting_item_switch);
        AnanSettingSwitch recommend = settings.findViewById(R.id.setting_main_recommend).findViewById(R.id.setting_item_switch);
        assertTrue(sound.isChecked());
        assertTrue(recommend.isChecked());
        // The click goes to the inner switchBtn, not the wrapping AnanSettingSwitch.
        sound.switchBtn.performClick();
        recommend.switchBtn.performClick();
        AppRun.settle();
        // Turning sound off updates both the stored preference and the live IM setting manager.
        assertFalse(LocalPrefs.getBoolean("sound", true));
        assertFalse(WhistleApplication.instance.imSettingManager.soundEnabled);
        // With the recommend switch off, the stored state reads 112 instead of its default of 110.
        assertEquals(112, LocalPrefs.getInt2("SP_KEY_MAIN_RECOMMEND_STATE", 110));

        // A fresh activity must read the saved values back, which proves they were persisted and
        // not just held in the old views.
        SettingActivity again = AppRun.launch(SettingActivity.class);
        assertFalse(((AnanSettingSwitch) again.findViewById(R.id.setting_voice).findViewById(R.id.setting_item_switch)).isChecked());
        assertFalse(((AnanSettingSwitch) again.findViewById(R.id.setting_main_recommend).findViewById(R.id.setting_item_switch)).isChecked());
    }

    @Test
    public void choosingEnglishSavesItAndRestartsTheMainScreen() throws Exception {
        SettingActivity settings = (SettingActivity) SettingsRun.openMine("设置");
        SettingsRun.tap(settings, "语言");
        LanguageSetActivity language = (LanguageSetActivity) AppRun.next(settings);
        // Save stays disabled until a language other than the current one is picked.
        assertFalse(language.saveButton.isEnabled());
        AppRun.click(language, "English");
        assertTrue(language.saveButton.isEnabled());
        language.saveButton.performClick();
        // English is stored as language setting 2.
        assertEquals(2, LanguageManager.getInstance(language).getLanguageSetting());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK makes the whole task restart, so every screen is rebuilt in the new language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(language.isFinishing());
        // the main screen comes back in English
        MainActivity main = AppRun.launch(MainActivity.class, restart);
        assertTrue(AppRun.shows(main, "Home"));
        main.buttonPanel.getChildAt(4).performClick();
        AppRun.settle();
        assertTrue(AppRun.texts(main).toString(), AppRun.shows(main, "Settings"));
        // Child 2 of the bottom panel is the favourites tab, whose title also has to change.
        main.buttonPanel.getChildAt(2).performClick();
        AppRun.settle();
        assertTrue(AppRun.texts(main).toString(), AppRun.shows(main, "Favourites"));
        // and back to Chinese
        LanguageSetActivity back = AppRun.launch(LanguageSetActivity.class);
        AppRun.click(back, "简体中文");
        back.saveButton.performClick();
        MainActivity chinese = AppRun.launch(MainActivity.class, shadowOf(back).getNextStartedActivity());
        chinese.buttonPanel.getChildAt(2).performClick();
        AppRun.settle();
        assertTrue(AppRun.shows(chinese, "收藏的"));
    }

    @Test
    public void noticesViaTheServiceAccountBindWithACodeAndUnbind() throws Exception {
        // set_flag on the school config makes the "通知设置" row open the service-account screen.
        SettingsRun.schoolConfig("binjiang").addProperty("set_flag", 1);
        try {
            SettingActivity settings = (SettingActivity) SettingsRun.openMine("设置");
            SettingsRun.tap(settings, "通知设置");
            NoticeSettingActivity notice = (NoticeSettingActivity) AppRun.next(settings);
            assertTrue(AppRun.shows(notice, "关注微信服务号“滨江大学服务号”"));
            AppRun.click(notice, "获取验证码");
            String code = "";
            // The code is read back from the six digit views it is shown in.
            for (TextView digit : notice.codeViews) {
                code += digit.getText();
            }
            assertEquals(6, code.length());
            // The same code is stored locally, so it can be matched when the user types it in the
            // messenger.
            assertEquals(code, LocalPrefs.getString2("sp_key_wx_service_auth_code", null));
            // the user leaves the screen (its onDestroy stops the code's countdown)
            notice.countDownTimer.cancel();
            // 保存二维码, the storage permission allowed: the picture goes to the gallery
            shadowOf(notice.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            notice.findViewById(R.id.btn_notice_setting_save_qr_code).performClick();
            // Saving the QR code is asynchronous, so settle is called up to 20 times until the
            // success toast appears.
            for (int i = 0; i < 20 && !"保存成功！".equals(AppRun.lastToast()); i++) {
                AppRun.settle();
            }
            assertEquals("保存成功！", AppRun.lastToast());
            try (android.database.Cursor saved = notice.getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                // Exactly one image in the media store shows that the picture was written once.
                assertEquals(1, saved.getCount());
            }

            // the code typed in the messenger binds the account
            assertTrue(SettingsRun.api().typeWxCode(code));
            // Relaunching makes the screen fetch the new bound state from the server.
            notice = AppRun.launch(NoticeSettingActivity.class);
            assertTrue(AppRun.shows(notice, "已绑定服务号，通知会同时推送到服务号"));
            AppRun.click(notice, "解除绑定");
            AppRun.click(notice, "确定");
            assertFalse(AppRun.shows(notice, "已绑定服务号，通知会同时推送到服务号"));
            // After unbinding, user 1001 must no longer be in the server's list of bound accounts.
            assertFalse(SettingsRun.api().wxBound().contains(new com.google.gson.JsonPrimitive("1001")));
        } finally {
            // Removing the flag in finally keeps the school config unchanged for other tests, even
            // if an assertion fails.
            SettingsRun.schoolConfig("binjiang").remove("set_flag");
        }
    }

    @Test
    public void aPhoneIsBoundWithThePasswordAndTheTextedCode() throws Exception {
        // The recorder collects the query strings of every request made after this call.
        java.util.List<String> queries = AppRun.recordQueries();
        AppRun.login();
        BindPhoneActivity bind = AppRun.launch(BindPhoneActivity.class);
        bind.phoneStepFragment.mobileInput.setText("13900000009");
        bind.phoneStepFragment.codeInput.setText("Whistle2026");
        bind.phoneStepFragment.commitButton.performClick();
        AppRun.settle();
        // the password goes in the request's body, not in an address that logs keep
        assertTrue(queries.toString(), queries.stream().anyMatch(query -> query.contains("a=bindPhoneNumber")));
        assertFalse(queries.toString(), queries.stream().anyMatch(query -> query.contains("password=")));
        // The texted code is taken from the stub server's record kept under the logged-in user's
        // id.
        bind.verifyStepFragment.codeInput.setText(SettingsApi.of(AppRun.server).phoneCodes.get("20260001").get("code").getAsString());
        bind.verifyStepFragment.commitButton.performClick();
        AppRun.settle();
        // The screen closes only after the code is accepted, and the current user then carries the
        // bound phone number.
        assertTrue(bind.isFinishing());
        assertEquals("13900000009", WhistleApplication.instance.getCurrentUser().getVerify_phone());
    }

    @Test
    public void notificationRowOpensTheSystemNotificationSettings() throws Exception {
        SettingActivity settings = (SettingActivity) SettingsRun.openMine("设置");
        // The notification row shows its enabled status before it is tapped.
        assertTrue(AppRun.shows(settings, "已开启"));
        SettingsRun.tap(settings, "通知设置");
        // Without set_flag, the row starts the system's per-app notification settings for this
        // package.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(settings.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
