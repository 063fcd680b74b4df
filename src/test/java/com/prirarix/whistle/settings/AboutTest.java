/*
 * Robolectric tests of the about page reached from the Mine screen through SettingsRun: the
 * version line, the update offer and install hand-off, the diagnostics page opened by repeated
 * logo taps, switching school from that page, and the feedback entry. publish() rewrites the
 * app_release entry in the server data and returns a deep copy of the old entry. The update test
 * puts that copy back in its finally block, so later tests see the release the server started
 * with. The tests check started intents, toasts, files and preferences rather than real system
 * pages.
 */
package com.prirarix.whistle.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.setting.view.AboutActivity;
import com.prirarix.whistle.module.setting.view.EggshellActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.notice.util.AppDialogs;
import app.util2.GlobalPrefs;
import stub.MainApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about page, updates, the hidden diagnostics page and what it offers, account security, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** A newer release on the server (what publishing one would do); returns the old one. */
    static JsonObject publish(String version, String md5) throws Exception {
        // The entry is changed in place, so the about page's next update check reads the new
        // version, md5 and message.
        JsonObject release = AppRun.server().data.getAsJsonObject("app_release");
        // The copy is taken before the edits, so it holds the prior release for the caller to
        // restore with data.add.
        JsonObject old = release.deepCopy();
        release.addProperty("version", version);
        release.addProperty("md5", md5);
        release.addProperty("msg", "修复了已知问题");
        return old;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndVersionIntro() throws Exception {
        AboutActivity about = (AboutActivity) SettingsRun.openMine("关于");
        // With the server's own release, the page shows V5.3.0 and the up-to-date text without the
        // NEW mark.
        assertTrue(AppRun.shows(about, "V5.3.0"));
        assertTrue(AppRun.shows(about, "已是最新版本"));
        assertFalse(AppRun.shows(about, "NEW"));
        // The agreement and version-intro items both open InnerBrowser with a url extra. The
        // version intro URL also carries the platform and language as query parameters.
        SettingsRun.tap(about, "服务协议");
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url"), agreement.getStringExtra("url").startsWith("https://docs.portal.example/agreements/"));
        SettingsRun.tap(about, "版本介绍");
        String intro = shadowOf(about).getNextStartedActivity().getStringExtra("url");
        assertTrue(intro, intro.startsWith("https://docs.portal.example/version/") && intro.contains("platform=android&lang="));
    }

    @Test
    public void aNewerReleaseIsOfferedAndADownloadedPackageInstalled() throws Exception {
        byte[] apk = "a new release".getBytes("UTF-8");
        // Converting the digest through a positive BigInteger gives the lowercase hex MD5 of the
        // package bytes, without leading zeros. That is the value the server then advertises.
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)).toString(16);
        JsonObject old = publish("5.4.0", md5);
        try {
            AboutActivity about = (AboutActivity) SettingsRun.openMine("关于");
            assertTrue(AppRun.shows(about, "NEW"));
            SettingsRun.tap(about, "版本更新");
            assertTrue(AppRun.shows(about, "版本：5.4.0"));
            assertTrue(AppRun.shows(about, "修复了已知问题"));
            // the package of that version was downloaded before
            UpdateInfo info = ((lib.core.app.module.setting.presenter.AboutPresenter<?>) about.mPresenter).updateInfo;
            try (FileOutputStream out = new FileOutputStream(AppDialogs.getApkPath(info))) {
                out.write(apk);
            }
            // The first update tap, made while package installs are not yet allowed, must open the
            // system's page for managing unknown app sources.
            AppRun.click(about, "更新");
            // installs are not allowed yet: the system's page for them lists the app, as its manifest asks for them
            assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(about).getNextStartedActivity().getAction());
            // The app's own manifest must request REQUEST_INSTALL_PACKAGES for that settings page
            // to list the app.
            assertTrue(java.util.Arrays.asList(about.getPackageManager().getPackageInfo(about.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.REQUEST_INSTALL_PACKAGES));
            // the user allows them there and taps update again: the package is handed to the installer
            shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
            AppRun.click(about, "更新");
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Replaces app_release with the copy publish() returned, even when an assertion above
            // failed.
            AppRun.server().data.add("app_release", old);
        }
    }

    @Test
    public void quickTapsOnTheLogoOpenTheDiagnosticsPage() throws Exception {
        AboutActivity about = (AboutActivity) SettingsRun.openMine("关于");
        // A crash file in the external crash directory, which the diagnostics page must list by
        // name.
        File crash = new File(about.getExternalFilesDir("crash"), "crash-1700000000000.cr");
        Files.write(crash.toPath(), "java.lang.IllegalStateException: boom".getBytes("UTF-8"));
        View logo = about.findViewById(R.id.top_icon);
        // Nine taps start nothing and only toast that one more tap is needed. The tenth tap toasts
        // and starts EggshellActivity.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        assertNull(shadowOf(about).peekNextStartedActivity());
        assertEquals("再点击1次进入开发者模式", SettingsRun.toast());
        logo.performClick();
        assertEquals("已开启选择学校", SettingsRun.toast());
        EggshellActivity eggshell = (EggshellActivity) AppRun.next(about);
        // The diagnostics page shows the student number and school domain of the logged-in user,
        // as well as the crash file.
        assertTrue(AppRun.shows(eggshell, "student_number:  20260001"));
        assertTrue(AppRun.shows(eggshell, "domain:  binjiang"));
        assertTrue(AppRun.shows(eggshell, "crash-1700000000000.cr"));
    }

    @Test
    public void switchingSchoolLogsOutForgetsTheSchoolAndStartsOver() throws Exception {
        // Logging in first gives the change-school button a session and a push client id to clear.
        MainActivity main = (MainActivity) AppRun.login();
        EggshellActivity eggshell = AppRun.launch(EggshellActivity.class);
        // Changing school starts WelcomeActivity, deletes config.txt, clears cloudConfig and
        // removes the stored flag that a school had been chosen. The server's client id for the
        // user becomes an empty string.
        eggshell.findViewById(R.id.btn_change_school).performClick();
        AppRun.settle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(eggshell).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(eggshell.getFilesDir(), "config.txt").exists());
        assertNull(WhistleApplication.instance.cloudConfig);
        assertFalse(GlobalPrefs.app.getSharedPreferences("globle_sp", 0).contains("has_select_school_and_login"));
        // the server no longer pushes to this device
        assertEquals("", ((MainApi) AppRun.server.apis[0]).clientIds.get("20260001"));
    }

    @Test
    public void feedbackHandsTheUsersContactToTheFeedbackPage() throws Exception {
        // Feedback opens no activity of the app, so openMine() returns null. The feedback
        // library's open counter must instead go up by exactly one.
        int opened = FeedbackAPI.opened;
        Activity none = SettingsRun.openMine("意见反馈");
        assertNull(none);
        assertEquals(opened + 1, FeedbackAPI.opened);
        // hidden_info comes back as an org.json object. It is reparsed with Gson to check that it
        // carries the user's name, phone and school domain.
        JsonObject hidden = com.google.gson.JsonParser.parseString(FeedbackAPI.appExtInfo.getJSONObject("hidden_info").toString()).getAsJsonObject();
        assertEquals("林晓", hidden.get("name").getAsString());
        assertEquals("13800000001", hidden.get("phone").getAsString());
        assertEquals("binjiang", hidden.get("domain").getAsString());
    }
}
