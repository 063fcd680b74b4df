/*
 * Robolectric tests of the profile screen reached from the "mine" tab, and of the screens it opens
 * for contacts, visibility, head photo and bind pages. saveProfile deep-copies the stub's live
 * profile object before each test. restoreProfile empties and refills that same object afterwards,
 * so the app and SettingsRun keep one shared instance while one test's edits stay out of the next.
 * Tests change stub data directly (a landline, a config key, an address book), drive the UI, then
 * read the stub again. Results of started activities are fed back by hand with receiveResult,
 * since nothing else delivers them here.
 */
package com.prirarix.whistle.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.myinfo.view.EditContactActivity;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;
import com.prirarix.whistle.module.myinfo.view.UserInfoVisibleSettingActivity;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and what can be changed from it; binding a phone natively. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** the test user's profile on the server before each test, put back after it */
    JsonObject saved;

    @Before
    public void saveProfile() throws Exception {
        // A deep copy is needed; a plain reference would change along with the live object and
        // leave nothing to restore.
        saved = SettingsRun.myInfo().deepCopy();
    }

    @After
    public void restoreProfile() throws Exception {
        JsonObject myInfo = SettingsRun.myInfo();
        // Keys are copied into a new list first, because removing entries while iterating the
        // object's own key set is not allowed.
        for (String key : new java.util.ArrayList<>(myInfo.keySet())) {
            myInfo.remove(key);
        }
        // The live object is refilled in place rather than replaced, since SettingsRun.myInfo
        // always returns this same stored object.
        for (String key : saved.keySet()) {
            myInfo.add(key, saved.get(key));
        }
        // The visibility test writes an address-book entry for the test user; removing it lets
        // later tests start from the stub's defaults.
        SettingsRun.api().addressBooks.remove("20260001");
    }

    static UserInfoEditActivity profile() throws Exception {
        return (UserInfoEditActivity) SettingsRun.openMine("个人信息");
    }

    @Test
    public void myProfileShowsWhatTheServerHoldsNow() throws Exception {
        // The landline is set on the server before the screen opens, so seeing it shown proves the
        // screen loads the server's current profile.
        SettingsRun.myInfo().addProperty("landline", "0571-88880001");
        UserInfoEditActivity profile = profile();
        for (String shown : new String[]{"林晓", "20260001", "1001", "13800000001", "linxiao@binjiang.example", "0571-88880001"}) {
            assertTrue(shown, AppRun.shows(profile, shown));
        }
        // This preference flag is set once the profile has been synced from the server.
        assertTrue(app.prefs.AppConfig.getInstance(profile).preferences.getBoolean("sync_user_info_5.3.0", false));
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesMyHead() throws Exception {
        UserInfoEditActivity profile = profile();
        profile.findViewById(R.id.head_panel).performClick();
        AppRun.settle();
        // the storage permission is explained before the system asks
        assertTrue(AppRun.shows(profile, "存储权限使用说明"));
        assertTrue(AppRun.shows(profile, "用于图片上传、下载保存等场景"));
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        AppRun.settle();
        assertFalse(AppRun.shows(profile, "存储权限使用说明"));
        // The photo-source chooser is a PopupWindow, so it is reached through the shadow
        // application rather than the activity's views.
        android.widget.PopupWindow sources = shadowOf(profile.getApplication()).getLatestPopupWindow();
        AppRun.find(sources.getContentView(), "从相册选择").performClick();
        AppRun.settle();

        // the album screen hands back a picture
        File picture = new File(profile.getExternalFilesDir(null), "me.png");
        // A solid 400x300 PNG is written to the app's external files so that the path handed to
        // the callback names a real, decodable image.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album picker's callback is called directly, which makes the profile start the crop
        // screen read on the next line.
        WhistleApplication.instance.albumPicker.imageCallback.onImagePathSelected(false, picture.getAbsolutePath());
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(HeadPhotoActivity.class.getName(), crop.getComponent().getClassName());
        HeadPhotoActivity headPhoto = AppRun.launch(HeadPhotoActivity.class, crop);
        // the screen is drawn (the crop frame is placed when it is drawn)
        AppRun.screenshot(headPhoto, new File("target/head-photo.png"));
        AppRun.click(headPhoto, "保存");
        assertTrue(headPhoto.isFinishing());
        // The baseline is taken after saving but before the result is delivered, because the
        // upload only starts when the profile receives the crop result.
        int before = SettingsRun.calls("m=upload&a=file");
        shadowOf(profile).receiveResult(crop, shadowOf(headPhoto).getResultCode(), shadowOf(headPhoto).getResultIntent());
        // uploading, then saving the new head
        SettingsRun.until(() -> WhistleApplication.instance.getCurrentUser().getHead() != null);

        assertEquals(before + 1, SettingsRun.calls("m=upload&a=file"));
        String head = SettingsRun.myInfo().get("head").getAsString();
        // The stored head must start with the stub server's download path, showing that the
        // upload's answer was saved as the head.
        assertTrue(head, head.startsWith(AppRun.server.url() + "/whistlenew/download/"));
        assertEquals(head, WhistleApplication.instance.getCurrentUser().getHead());
        assertEquals("头像修改成功", SettingsRun.toast());
    }

    @Test
    public void editedContactsAreSavedAndShownOnTheProfile() throws Exception {
        UserInfoEditActivity profile = profile();
        AppRun.click(profile, "编辑联系方式");
        Intent start = shadowOf(profile).getNextStartedActivity();
        EditContactActivity edit = AppRun.launch(EditContactActivity.class, start);
        edit.binding.layoutPhoneTwo.civPhone.setValue("13900000002");
        // The landline is given surrounding spaces, and the server copy is checked without them,
        // so the screen trims before saving.
        edit.binding.civLandline.setValue(" 0571-88880002 ");
        AppRun.click(edit, "保存");
        assertEquals("13900000002", SettingsRun.myInfo().get("celphone_two").getAsString());
        assertEquals("0571-88880002", SettingsRun.myInfo().get("landline").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Delivering RESULT_OK is what makes the profile reload and show the new numbers.
        shadowOf(profile).receiveResult(start, Activity.RESULT_OK, null);
        AppRun.settle();
        assertTrue(AppRun.shows(profile, "13900000002"));
        assertTrue(AppRun.shows(profile, "0571-88880002"));
    }

    @Test
    public void contactVisibilityIsLoadedAndSaved() throws Exception {
        UserInfoEditActivity profile = profile();
        AppRun.click(profile, "信息展示设置");
        UserInfoVisibleSettingActivity visible = (UserInfoVisibleSettingActivity) AppRun.next(profile);
        // Initial check states come from the stub's address-book defaults for this user.
        assertTrue(visible.binding.optionThree.isChecked());
        assertTrue(visible.binding.optionOne.isChecked());
        assertFalse(visible.binding.optionFive.isChecked());
        visible.binding.optionOne.setChecked(false);
        AppRun.click(visible, "保存");
        // After option one is unchecked, the saved entry holds 0 for email and 1 for celphone, so
        // option one controls whether email is shown.
        assertEquals(0, SettingsRun.api().addressBooks.get("20260001").get("email").getAsInt());
        assertEquals(1, SettingsRun.api().addressBooks.get("20260001").get("celphone").getAsInt());
        assertEquals("保存成功", SettingsRun.toast());
        assertTrue(visible.isFinishing());
    }

    @Test
    public void bindRowsOpenTheSchoolsBindPagesWithMyAccount() throws Exception {
        // The config object is live stub data; bind_mail_url is added for this test only and
        // removed in finally, even if an assertion fails.
        com.google.gson.JsonObject appCfg = SettingsRun.schoolConfig("binjiang").getAsJsonObject("app_cfg");
        appCfg.addProperty("bind_mail_url", "https://account.binjiang.example/bind?");
        try {
            UserInfoEditActivity profile = profile();
            profile.findViewById(R.id.friend_info_email).performClick();
            AppRun.settle();
            Intent mail = shadowOf(profile).getNextStartedActivity();
            assertEquals(InnerBrowser.class.getName(), mail.getComponent().getClassName());
            // The expected address is the configured base followed by domain, student number,
            // email, the app's current language and bind_type=email.
            assertEquals("https://account.binjiang.example/bind?domain=binjiang&student_number=20260001"
                    + "&email=linxiao@binjiang.example&language=" + WhistleApplication.instance.language + "&bind_type=email",
                    mail.getStringExtra("url"));
            // the phone row opens the school's phone bind page
            profile.findViewById(R.id.friend_info_phone1).performClick();
            AppRun.settle();
            Intent phone = shadowOf(profile).getNextStartedActivity();
            assertEquals(InnerBrowser.class.getName(), phone.getComponent().getClassName());
            // Only the prefix is checked. The phone row's address is not built from bind_mail_url,
            // because its path differs from the configured base.
            assertTrue(phone.getStringExtra("url"), phone.getStringExtra("url").startsWith(
                    "https://account.binjiang.example/bind/phone?domain=binjiang&student_number=20260001&phone="));
        } finally {
            appCfg.remove("bind_mail_url");
        }
    }

    @Test
    public void quickTapsOnTheIdShowThePushTokenAndConfig() throws Exception {
        UserInfoEditActivity profile = profile();
        View id = profile.findViewById(R.id.friend_info_whistle_id);
        // Eleven down/up pairs go out with no time between them, fast enough to count as quick
        // taps. The resulting toast starts with the push client id and contains config JSON with
        // the domain.
        for (int i = 0; i < 11; i++) {
            long now = SystemClock.uptimeMillis();
            id.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            id.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        String toast = SettingsRun.toast();
        // the push token is the client id the push SDK gave this phone
        assertTrue(toast, toast.startsWith("device_token:" + com.igexin.sdk.PushManager.getInstance().getClientid(profile)));
        assertTrue(toast, toast.contains("\"domain\":\"binjiang\""));
    }
}
