/*
 * Gives the message tests a fresh app run and a finger-like way to tap. fresh clears a list of app
 * singletons by reflection and replaces the messages part of the notice backend, so a test that
 * calls it before logging in sees none of the previous test's state. noticeTab then logs in and
 * opens a notice sub-tab. The tap helpers find text through shown, which searches the activity's
 * windows from the top one down, then climb to the view that takes clicks and settle afterwards.
 */
package com.prirarix.whistle.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.NoticeApi;

/**
 * Helpers of the sent, collected, system and app message tests: each test starts as a new run of
 * the app against the seeded backend; taps on rows; the missed-message fetch the app makes.
 */
public class MessageRun {
    /** singletons of the app that keep process-wide state between tests of one JVM */
    public static final String[] SINGLETONS = {"app.cache.DiskCache", "app.browser.popup.DownloadState",
            "app.album.picker.SelectionCache", "app.album.picker.NewAppRedDot", "app.album.picker.AlbumPicker",
            "app.album.picker.CardCache", "app.crash.CrashInfo", "app.api.ApiClient", "app.util2.CustomToast",
            "app.util2.StoragePaths", "app.notice.util.ChatUtils", "app.util2.LanguageManager",
            "com.prirarix.whistle.common.http.StatisticClient", "com.prirarix.baselib.http.WebSocketManager",
            "com.prirarix.baselib.http.OkHttpHelper", "calendar.agenda.ui.TimerDialogHelper", "app.api2.ApiManager"};

    /** A new run of the app against the seed: fresh singletons, the messages part of the backend as seeded. */
    public static NoticeApi.Messages fresh() throws Exception {
        AppRun.server();
        Application application = RuntimeEnvironment.getApplication();
        for (String name : SINGLETONS) {
            try {
                // Each listed class keeps its object in a static field named instance. Setting
                // that field to null drops the object the previous test left behind.
                java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // not in this build
            }
        }
        // The bottom toast is built again on the current application rather than nulled.
        app.widget.BottomToast.instance = new app.widget.BottomToast(application);
        NoticeApi notices = (NoticeApi) AppRun.server.apis[1];
        // Only the messages part of the notice backend is replaced; the rest of the seeded data
        // stays.
        notices.messages = new NoticeApi.Messages();
        return notices.messages;
    }

    /** Logs in (on a fresh run) and opens the given sub-tab of the notice tab. */
    public static MainActivity noticeTab(String tab) throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Selects the third tab of the bottom panel by index rather than by tapping its label.
        main.buttonPanel.selectIndex(2, false);
        NoticeRun.settle();
        NoticeRun.click(main, tab);
        return main;
    }

    /** The messages the device missed arrive, the way the app fetches them (resend, then each one). */
    public static void deliverMissed() {
        Context app = RuntimeEnvironment.getApplication();
        // A device token is stored first, so the token lookup has one to send.
        app.getSharedPreferences("gt_device_token", Context.MODE_PRIVATE).edit().putString("device_token", "device-1").commit();
        WhistleUtils.fetchAccountByToken(WhistleApplication.instance.getDeviceToken(), null);
        NoticeRun.settle();
    }

    /** Taps the shown text the way a finger does: the nearest view under it that takes clicks. */
    public static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        // Climbs from the matched text to the nearest ancestor with a click listener. If no
        // ancestor has one, the climb stops at the topmost view and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        NoticeRun.settle();
    }

    /** Taps the button with the given text in the list row that shows rowText. */
    public static void tapInRow(Activity activity, String rowText, String button) {
        View row = shown(activity, rowText);
        View found = null;
        // Widens the search one parent at a time until the button text turns up inside. If no
        // ancestor holds it, found stays null and performClick throws a NullPointerException.
        while (found == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            found = AppRun.find(row, button);
        }
        found.performClick();
        NoticeRun.settle();
    }

    public static View shown(Activity activity, String text) {
        List<View> windows = AppRun.windows(activity);
        // Searches the last window first, so text in a dialog or popup on top is found before the
        // same text beneath.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = AppRun.find(windows.get(i), text);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown in " + AppRun.texts(activity));
    }

    /** The text of the last toast shown. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // BottomToast keeps its own text, so it is read from there; any other toast's text comes
        // from the shadow.
        if (toast instanceof app.widget.BottomToast) {
            return String.valueOf(((app.widget.BottomToast) toast).text);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    public static int count(ViewGroup list) {
        return list.getChildCount();
    }
}
