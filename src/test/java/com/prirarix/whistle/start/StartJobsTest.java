/*
 * Checks the app's jobs around start-up under Robolectric, one scenario per test. The scenarios
 * are an uncaught crash written to the crash directory and explained on screen, the foreground
 * report, refusing the privacy dialog, and moving an old version's files from shared storage into
 * the app's own external folder. The rest are locating the phone on the school list and saving a
 * school's changed settings on refresh. Tests that change shared state (the whistle.location
 * system property or the school config held by AppRun.server) restore it in a finally block, so
 * later tests in the same process see the usual values. Background work is awaited either with
 * AppRun.settle or with bounded sleep loops.
 */
package com.prirarix.whistle.start;

import android.app.Activity;
import android.database.sqlite.SQLiteFullException;
import android.os.Environment;

import com.fenvolix.school.activity.SelectSchoolActivity;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.browser.BrowserRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.crash.CrashInfo;
import app.chat.conversation.FavoriteAppsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs around the start: crashes, foreground reports, privacy refusal, old files, locating, config refresh. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void aCrashIsWrittenToAFileAndExplained() throws Exception {
        // Login comes first, so there is an open screen on which the explanation can show.
        Activity main = AppRun.login();
        // The exception is left uncaught on a plain thread, so it reaches the uncaught-exception
        // handler, which runs on that thread before it ends. join therefore returns only after the
        // handler has finished.
        Thread worker = new Thread(() -> {
            throw new SQLiteFullException("database or disk is full");
        });
        worker.start();
        worker.join();
        AppRun.settle();
        // listFiles returns null if the directory does not exist, so a crash that wrote nothing
        // fails here with a NullPointerException rather than an assertion. Exactly one file means
        // this crash alone was recorded.
        File[] crashes = new File(CrashInfo.getInstance().getCrashDirectory()).listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8").contains("database or disk is full"));
        // The storage-full exception must be explained on screen with the text 存储空间不足, not only
        // logged.
        assertTrue(AppRun.shows(main, "存储空间不足"));
    }

    @Test
    public void comingToTheForegroundIsReported() throws Exception {
        AppRun.login();
        // This uses get, not getOrDefault, and the value is unboxed to int. If login made no
        // statistics report, the test throws a NullPointerException here.
        int reports = AppRun.server.calls.get("m=statistics&a=setFunInfo");
        AppRun.launch(SettingActivity.class);
        // Opening one more screen must add exactly one report.
        assertEquals(reports + 1, (int) AppRun.server.calls.get("m=statistics&a=setFunInfo"));
    }

    @Test
    public void refusingPrivacyExplainsAndLetsTheUserReadAgain() throws Exception {
        WelcomeActivity welcome = AppRun.launch(WelcomeActivity.class);
        AppRun.click(welcome, "不同意");
        assertTrue(AppRun.shows(welcome, "您需要同意隐私政策才能继续使用"));
        AppRun.click(welcome, "查看协议");
        assertTrue(AppRun.shows(welcome, "隐私保护提示"));
        // Refusing does not close the welcome screen, so the user can return to the agreement.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void filesOfTheOldVersionMoveIntoTheAppsOwnFolder() throws Exception {
        // The file sits in the old version's folder on shared external storage, where the move
        // reads from.
        File old = new File(Environment.getExternalStorageDirectory(), "new_Whistle/local/user/20260001");
        old.mkdirs();
        Files.write(new File(old, "history.db").toPath(), "rows".getBytes());
        // the old version had been given the storage permission
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Launching the welcome screen starts the move.
        WelcomeActivity welcome = AppRun.launch(WelcomeActivity.class);
        // The move runs off the test thread, so this waits up to 50 × 100 ms = 5 s for the old
        // folder to go. If the app leaves the folder in place, the loop uses the full 5 s and the
        // assertions below still decide.
        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(100);
        }
        // The file keeps its path below local: new_Whistle/local/user/20260001/history.db becomes
        // user/20260001/history.db under getExternalFilesDir("local").
        File moved = new File(welcome.getExternalFilesDir("local"), "user/20260001/history.db");
        assertTrue(moved.exists());
        assertFalse(new File(old, "history.db").exists());
    }

    // with the list loaded the screen locates the phone (the user allows it); with no location
    // to be had the header offers to locate again and the list still loads; tapping it finds the
    // schools near the phone and lists them first
    @Test
    public void theSchoolListLocatesThePhoneAndPutsNearbySchoolsFirst() throws Exception {
        SelectSchoolActivity school = AppRun.launch(SelectSchoolActivity.class);
        BrowserRun.allow(school);
        assertEquals("附近没有找到学校", AppRun.lastToast());
        assertTrue(AppRun.shows(school, "点击定位当前位置"));
        // The full list still loads without a location.
        assertTrue(AppRun.shows(school, "北山师范学院"));
        // The property is set only inside the try and cleared in finally, because every later
        // location lookup in this process reads it.
        System.setProperty("whistle.location", "30.2112,120.2105");
        try {
            school.findViewById(R.id.locate_panel).performClick();
            AppRun.settle();
            // One school lies near 30.2112,120.2105, and it is placed at index 1 of items, ahead
            // of the remaining schools.
            assertEquals(1, school.nearbySchools.size());
            assertEquals("滨江大学", school.items.get(1).get("name"));
            // After a successful locate, the header still offers to locate again.
            assertTrue(AppRun.shows(school, "点击定位当前位置"));
        } finally {
            System.clearProperty("whistle.location");
        }
    }

    // refusing the location permission offers to turn it on; taking the offer asks again
    @Test
    public void refusingTheLocationPermissionOffersToTurnItOn() throws Exception {
        SelectSchoolActivity school = AppRun.launch(SelectSchoolActivity.class);
        BrowserRun.deny(school);
        assertTrue(AppRun.shows(school, "点击开启定位"));
        assertTrue(AppRun.shows(school, "北山师范学院"));
        // Robolectric records each requestPermissions call as a new object, so assertNotSame
        // proves a second request was made even if it names the same permissions.
        Object asked = shadowOf(school).getLastRequestedPermission();
        school.findViewById(R.id.locate_panel).performClick();
        AppRun.settle();
        assertNotSame(asked, shadowOf(school).getLastRequestedPermission());
    }

    // the school changed its settings; pulling the home page down fetches and keeps them
    @Test
    public void refreshingTheHomePageSavesTheSchoolsNewSettings() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        WhistleApplication app = (WhistleApplication) main.getApplication();
        // This JsonObject is the server's live config, so changing it changes what the next config
        // fetch returns. The finally block writes back the fixed text the test assumes was there
        // before.
        JsonObject config = AppRun.server.school("binjiang").getAsJsonObject("config");
        config.addProperty("memo_ex", "新学期请修改初始密码");
        try {
            ((FavoriteAppsFragment) main.currentFragment).refreshController.onRefresh();
            AppRun.settle();
            // The new value is checked both in memory and in config.txt under the app's files
            // directory, so both copies must carry it.
            assertEquals("新学期请修改初始密码", app.cloudConfig.getMemo_ex());
            assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "config.txt").toPath()), "UTF-8").contains("新学期请修改初始密码"));
        } finally {
            config.addProperty("memo_ex", "初始密码为身份证号后六位，忘记密码请联系信息中心。");
        }
    }
}
