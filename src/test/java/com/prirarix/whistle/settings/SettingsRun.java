/*
 * Shared steps for the settings tests, built on AppRun and the stub server. openMine logs in and
 * opens a row of the "mine" tab. tap clicks text the way a finger would. until polls with settling
 * up to a deadline. The remaining helpers read the last toast, API call counts, the settings stub,
 * a school's cloud config and the test user's stored profile. The config and profile helpers
 * return the stub's live objects, so callers that change them must put them back.
 */
package com.prirarix.whistle.settings;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.robolectric.shadows.ShadowToast;

import app.widget.BottomToast;
import stub.SettingsApi;

/** Steps the settings tests share: the "mine" tab and its rows, the toast shown, the backend part. */
public class SettingsRun {

    /** Logs in as the usual test user and opens the row of the "mine" tab with this text. */
    public static Activity openMine(String row) throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        // Child 4 of the bottom panel is the "mine" tab.
        main.buttonPanel.getChildAt(4).performClick();
        AppRun.settle();
        AppRun.click(main, row);
        // Returns the activity the tapped row started.
        return AppRun.next(main);
    }

    /**
     * Taps the row that shows this text, as a finger on the text would: the nearest view that
     * takes clicks, from the text up.
     */
    public static void tap(Activity activity, String text) {
        java.util.List<android.view.View> windows = AppRun.windows(activity);
        // Windows are searched from the end of the list backwards, so a later window wins when two
        // show the same text.
        for (int i = windows.size() - 1; i >= 0; i--) {
            android.view.View view = AppRun.find(windows.get(i), text);
            // The search climbs the parents until a view with a click listener appears; reaching a
            // parent that is not a View gives null, and the next window is tried.
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof android.view.View ? (android.view.View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppRun.settle();
                return;
            }
        }
        // The failure message lists every text shown, to make a missing or reworded row easy to
        // spot.
        throw new AssertionError("no row \"" + text + "\" shown in " + AppRun.texts(activity));
    }

    /** Lets the app work (settling) until the condition holds, 20 s at most. */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. When it passes, the method just returns without
        // failing, leaving the caller's own assertions to report the problem.
        long end = System.currentTimeMillis() + 20000;
        AppRun.settle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping gives background threads real time to finish before the next settle.
            Thread.sleep(100);
            AppRun.settle();
        }
    }

    /** A colleague (t2004) sends the test user a notice; the backend pushes it to the user's device. */
    public static void noticeFromColleague(String title) throws Exception {
        java.util.Map<String, String> notice = new java.util.HashMap<>();
        notice.put("title", title);
        // The content JSON carries one message line equal to the title, no images or files, and
        // one empty link; the receivers list holds user 1001 only.
        notice.put("msg_content", "{\"message\":[\"" + title + "\"],\"img_path\":[],\"et_link\":[\"\"],\"file\":[]}");
        notice.put("recv_auth_user_list", "{\"user\":[\"1001\"]}");
        // Sent through the stub as the other user, so the backend pushes the notice as it would
        // for a real colleague.
        AppRun.asOtherUser("t2004", "m=authority&a=sendAuthMsgInfo", notice);
    }

    /** The text of the toast shown last (the app's own toasts carry a custom view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // BottomToast text sits in its own TextView, which Robolectric's plain toast text does not
        // read.
        if (toast instanceof BottomToast) {
            return String.valueOf(((BottomToast) toast).textView.getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** How often the backend was asked "m=..&a=.." so far. */
    public static int calls(String api) throws Exception {
        // APIs that were never called count as 0 rather than null.
        return AppRun.server().calls.getOrDefault(api, 0);
    }

    public static SettingsApi api() throws Exception {
        return SettingsApi.of(AppRun.server());
    }

    /** The school's settings in the cloud config the backend hands out. */
    public static JsonObject schoolConfig(String domain) throws Exception {
        // Matches on the school's domain and returns its live config object, or null when no
        // school has that domain.
        for (JsonElement school : AppRun.server().data.getAsJsonArray("schools")) {
            if (school.getAsJsonObject().get("domain").getAsString().equals(domain)) {
                return school.getAsJsonObject().getAsJsonObject("config");
            }
        }
        return null;
    }

    /** The logged-in test user's profile as the backend keeps it. */
    public static JsonObject myInfo() throws Exception {
        return AppRun.server().user("binjiang", "20260001").getAsJsonObject("my_info");
    }
}
