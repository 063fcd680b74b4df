/*
 * Shared static steps for the notice tests. fresh resets the JVM-wide singletons and the stub
 * server before each test, and noticeTab reaches a synced list. click, clickInRow and next drive
 * the UI, each ending in settle. settle keeps the main looper running until the app's executors,
 * the AsyncTask pool and the worker thread are quiet, moving the clock forward for near delayed
 * work. windows, texts and shows see every attached window, popups included, and inbox, state and
 * calls read the stub server.
 */
package com.prirarix.whistle.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.api.ApiClient;
import app.api.AsyncExecutors;
import app.database.LocalPrefs;
import app.notice.listener.MyNoticeFragment;
import app.util2.DensityUtils;
import app.util2.GlobalPrefs;
import app.widget.BottomToast;
import stub.NoticeApi;

import static org.robolectric.Shadows.shadowOf;

/** Steps the notice tests share: reaching the notice tab, finding list rows, the server's state. */
public class NoticeRun {

    /**
     * Before each test: the tests of a class share one JVM, where singletons that keep the
     * application (preferences, the API client, toasts) still hold the previous test's; they are
     * pointed at this test's application, and the notice server part is back at its seed.
     */
    public static void fresh() throws Exception {
        // Runs before inbox() and AppRun.server.calls are used below, which both read
        // AppRun.server.
        AppRun.server();
        WhistleApplication app = WhistleApplication.instance;
        LocalPrefs.app = app;
        GlobalPrefs.app = app;
        DensityUtils.appContext = app;
        // Set to null so no client built for the previous test's application remains.
        ApiClient.instance = null;
        BottomToast.instance = new BottomToast(app);
        inbox().reset();
        // Cleared so calls() counts only this test's requests.
        AppRun.server.calls.clear();
    }

    /** Logs in, opens the notice tab and accepts the sync tip, so the received list is synced. */
    public static MainActivity noticeTab() throws Exception {
        MainActivity main = (MainActivity) AppRun.login();
        click(main, "通知");
        click(main, "好的");
        return main;
    }

    /**
     * AppRun.settle, except that work still running on the app's request and worker threads
     * counts as work too.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // quietSince restarts on every busy pass; the whole wait is capped at 15 seconds of real
        // time.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        long advanced = 0;
        while (System.currentTimeMillis() < end) {
            // A return of 0 from nextWork, or any background activity, counts as busy; it is
            // sampled before idle, so work queued by this pass is seen on the next.
            boolean busy = AppRun.nextWork() == 0 || backgroundBusy();
            main.idle();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                long next = AppRun.nextWork();
                // A negative value, a delay over 3000 ms, or more than 10000 ms already advanced
                // ends the wait; e.g. a 1000 ms timer is run and advanced becomes 1000.
                if (next < 0 || next > 3000 || advanced > 10000) {
                    return;
                }
                main.idleFor(Duration.ofMillis(next));
                advanced += next;
                quietSince = System.currentTimeMillis();
            }
            try {
                // Polls every 20 ms, giving background threads real time to run between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Requests, tasks or the app's worker thread still running. */
    public static boolean backgroundBusy() {
        // Both executors are cast to ThreadPoolExecutor, so getActiveCount counts tasks currently
        // running on them.
        if (((ThreadPoolExecutor) AsyncExecutors.executor).getActiveCount() > 0
                || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        WhistleApplication app = WhistleApplication.instance;
        // Without an application or its worker handler there is no worker thread to wait for.
        if (app == null || app.workerHandler == null) {
            return false;
        }
        Looper worker = app.workerHandler.getLooper();
        // The worker counts as busy while its thread is RUNNABLE or its queue holds messages due
        // now.
        return worker.getThread().getState() == Thread.State.RUNNABLE || !worker.getQueue().isIdle();
    }

    /**
     * The shown windows of the app, oldest first: activities, dialogs and popups (AppRun.windows
     * leaves popups out).
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal's mViews holds every root view added through any WindowManager,
            // in order of addition, so dialogs and popups appear alongside activities, oldest
            // first.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(global)) {
                if (view.isShown()) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public static List<String> texts() {
        // Collects text from every shown window through AppRun.collect.
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            AppRun.collect(window, texts);
        }
        return texts;
    }

    public static boolean shows(String text) {
        for (String shown : texts()) {
            // Matches by substring, so a shorter text is also found inside a longer one.
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** AppRun.click with this class's settle, popups included. */
    public static void click(String text) {
        List<View> windows = windows();
        // Searches the newest window first, so a popup or dialog over the activity wins over text
        // behind it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = AppRun.find(windows.get(i), text);
            if (view != null) {
                // Climbs from the text to its nearest clickable ancestor, stopping at the window
                // root.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle();
                return;
            }
        }
        // The failure lists every shown text, to tell what was on screen.
        throw new AssertionError("no \"" + text + "\" shown in " + texts());
    }

    /** AppRun.click with this class's settle. */
    public static void click(Activity activity, String text) {
        // Uses AppRun.windows, which leaves popups out, and taps the found view itself without
        // climbing.
        List<View> windows = AppRun.windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = AppRun.find(windows.get(i), text);
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown in " + AppRun.texts(activity));
    }

    /** AppRun.next with this class's settle. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Starts made with the application context are recorded on the application, not on the
            // activity.
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            // Returns null when nothing was started, so a caller's cast passes and the failure
            // comes at first use.
            return null;
        }
        // asSubclass throws if the started component isn't an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static MyReceivedNoticeFragment received(MainActivity main) {
        // Index 2 of MainActivity.fragments is cast to MyNoticeFragment, whose receivedFragment
        // holds the list.
        return ((MyNoticeFragment) main.fragments[2]).receivedFragment;
    }

    /** The titles (or time headers) of the received list, top to bottom. */
    public static List<String> rows(MyReceivedNoticeFragment list) {
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> item : list.items) {
            // Prefers noticeTitle, then timeTitle, then title; String.valueOf turns a missing
            // value into "null".
            Object title = item.containsKey("noticeTitle") ? item.get("noticeTitle")
                    : item.containsKey("timeTitle") ? item.get("timeTitle") : item.get("title");
            rows.add(String.valueOf(title));
        }
        return rows;
    }

    /** The shown row of a list that has the given text, scrolled into view (null if none). */
    public static View row(ListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            // setSelection brings the position to the top, and measure and layout at 480×800 make
            // the ListView create child views, which exist only for visible rows.
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Every visible child is searched, so the first match may be any row on screen, not
            // only the one at the selected position.
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (AppRun.find(child, text) != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Clicks the view with the given text inside the row that shows rowText. */
    public static void clickInRow(ListView list, String rowText, String text) {
        View row = row(list, rowText);
        if (row == null) {
            throw new AssertionError("no row \"" + rowText + "\"");
        }
        View view = find(row, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in row \"" + rowText + "\"");
        }
        // the tap reaches the nearest view that listens for it
        while (!view.isClickable() && view != row) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Like AppRun.find, but also looks into hidden parts (a swipe row's menu). */
    public static View find(View view, String text) {
        // Exact match after trimming, unlike shows; visibility isn't checked, so hidden swipe-menu
        // buttons are found.
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static NoticeApi.Inbox inbox() {
        // apis[1] of the stub server is cast to NoticeApi; the cast fails if the server's order
        // changes.
        return ((NoticeApi) AppRun.server.apis[1]).inbox;
    }

    /** The server's record of what the user did with a message. */
    public static JsonObject state(String msgId, String userId) {
        // Finds the message in the inbox, then the given user's record of it.
        return inbox().state(inbox().find(msgId), userId);
    }

    public static int calls(String api) {
        // 0 when the request never arrived; the key is the request's query, such as
        // m=notice&a=getRecvMsgList.
        return AppRun.server.calls.getOrDefault(api, 0);
    }
}
