/*
 * Follows a first run through the start screens under Robolectric: the privacy dialog, the school
 * list loaded from the server, searching it, and picking a school. Each test launches its own
 * screen through AppRun and reaches the screen that follows with AppRun.next.
 */
package com.prirarix.whistle.start;

import android.app.Activity;
import android.widget.EditText;

import com.fenvolix.school.activity.SelectSchoolActivity;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start path as a new user takes it: privacy consent, the school list, search, picking a school. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    // the privacy dialog, then the school list
    @Test
    public void agreeingToPrivacyOpensTheSchoolListFromTheServer() throws Exception {
        WelcomeActivity welcome = AppRun.launch(WelcomeActivity.class);
        assertTrue(AppRun.shows(welcome, "隐私保护提示"));
        AppRun.click(welcome, "同意");
        // next returns the activity the welcome screen started after the user agreed.
        Activity school = AppRun.next(welcome);
        assertEquals(SelectSchoolActivity.class, school.getClass());
        assertTrue(AppRun.shows(school, "滨江大学"));
        assertTrue(AppRun.shows(school, "北山师范学院"));
    }

    @Test
    public void searchNarrowsTheSchoolsByNameOrPinyin() throws Exception {
        SelectSchoolActivity school = AppRun.launch(SelectSchoolActivity.class);
        EditText search = school.searchEditText;
        // With pinyin input, only 北山师范学院 matches beishan.
        search.setText("beishan");
        AppRun.settle();
        assertEquals(1, school.searchItems.size());
        assertEquals("北山师范学院", String.valueOf(school.searchItems.get(0).get("name")));
        // Characters match by name. Of the three schools these tests name, 滨江大学 and 西岭理工大学 contain
        // 大学 and 北山师范学院 does not, which gives two.
        search.setText("大学");
        AppRun.settle();
        assertEquals(2, school.searchItems.size());
    }

    @Test
    public void pickingASchoolSavesItsConfigAndOpensLogin() throws Exception {
        SelectSchoolActivity school = AppRun.launch(SelectSchoolActivity.class);
        AppRun.click(school, "西岭理工大学");
        // Picking a school finishes the list, so it closes behind the login page.
        assertTrue(school.isFinishing());
        Activity login = AppRun.next(school);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("xiling", ((com.prirarix.whistle.common.app.WhistleApplication) login.getApplication()).cloudConfig.getDomain());
        assertTrue(new java.io.File(login.getFilesDir(), "config.txt").exists());
        // At least one request must have reached the server.
        assertFalse(AppRun.server.calls.isEmpty());
        // the cloud's reply time is kept with the clock since boot, to tell server time later
        android.content.SharedPreferences times = login.getSharedPreferences("user_info_v2", 0);
        // Both stamps are compared in seconds with 5 s of slack. system_clock_timestamp defaults
        // to -1, so a missing key can never pass.
        assertEquals(System.currentTimeMillis() / 1000, times.getLong("server_timestamp", 0), 5);
        assertEquals(android.os.SystemClock.elapsedRealtime() / 1000, times.getLong("system_clock_timestamp", -1), 5);
    }
}
