package com.prirarix.whistle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in: starts the stub server once per test and points the
 * app's cloud-config address at it; lets the main looper and the app's request threads finish;
 * reads and draws what the screen shows.
 */
public class AppRun {
    public static StubServer server;

    /** the test (its application) that the server's state belongs to */
    public static android.app.Application serverProcess;

    /** The backend stand-in of this test: each test starts from the seed data, on a new port. */
    public static synchronized StubServer server() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        if (server != null && application != serverProcess) {
            server.server.stop(0);
            server = null;
        }
        serverProcess = application;
        if (server == null) {
            server = new StubServer(new File("stubs/server/data.json"));
            server.start(0);
            System.setProperty("whistle.cloud", server.url() + "/cloudIn/index.php");
        }
        return server;
    }

    /**
     * Runs posted work until nothing new arrives for a while (requests run on real threads);
     * work posted with a delay of up to 3 s runs too, the clock moving on for it (10 s at most).
     * Screen frames are no work (loading views may animate for ever), but after each quiet spell
     * the next frames run once, so that what changed is laid out and drawn.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        // the limit is real time (java.time), not a clock that Robolectric moves
        long end = java.time.Instant.now().toEpochMilli() + 15000;
        long advanced = 0;
        boolean drawn = false;
        while (java.time.Instant.now().toEpochMilli() < end) {
            long next = nextWork();
            main.idle();
            if (next == 0) {
                quietSince = System.currentTimeMillis();
                drawn = false;
            } else if (System.currentTimeMillis() - quietSince > 400) {
                if (!drawn) {
                    main.idleFor(Duration.ofMillis(50));
                    drawn = true;
                } else if (next < 0 || next > 3000 || advanced > 10000) {
                    return;
                } else {
                    main.idleFor(Duration.ofMillis(next));
                    advanced += next;
                    drawn = false;
                }
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** In how many ms the main thread has work other than a screen frame (0: now, -1: none). */
    public static long nextWork() {
        try {
            java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
            java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            for (android.os.Message m = (android.os.Message) head.get(Looper.getMainLooper().getQueue()); m != null;
                    m = (android.os.Message) next.get(m)) {
                if (m.getTarget() != null && !m.getTarget().getClass().getName().startsWith("android.view.Choreographer")) {
                    return Math.max(0, m.getWhen() - android.os.SystemClock.uptimeMillis());
                }
            }
            return -1;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Activity owner = ownerOf(dialog.getContext());
            if (dialog.isShowing() && dialog.getWindow() != null && (owner == null || owner == activity)) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    /** The activity that a dialog's context belongs to, or null (the shown activity's dialogs only are read). */
    public static Activity ownerOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Starts an activity of the app as the system would, and lets its first requests finish. */
    /** singletons of the app that keep process-wide state, reset when a test's new process begins */
    public static final String[] SINGLETONS = {"app.cache.DiskCache", "app.browser.popup.DownloadState",
            "app.album.picker.SelectionCache", "app.album.picker.NewAppRedDot", "app.album.picker.AlbumPicker",
            "app.album.picker.CardCache", "app.crash.CrashInfo", "app.api.ApiClient", "app.util2.CustomToast",
            "app.util2.StoragePaths", "app.notice.util.ChatUtils", "app.util2.LanguageManager",
            "com.prirarix.whistle.common.http.StatisticClient", "com.prirarix.baselib.http.WebSocketManager",
            "com.prirarix.baselib.http.OkHttpHelper", "calendar.agenda.ui.TimerDialogHelper", "app.api2.ApiManager",
            "com.hyphenate.chat.EMClient", "app.prefs.UserInfo", "com.igexin.sdk.PushManager",
            "app.prefs.AppConfig", "com.prirarix.calendar.model.CalendarApiFactory"};
    public static android.app.Application process;

    /**
     * Each test is a new run of the app: Robolectric makes a new application object, but the
     * JVM keeps the app's singletons of the last test, so they are dropped here, as a new process
     * would not have them.
     */
    public static void freshProcess() throws Exception {
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        if (application == process) {
            return;
        }
        process = application;
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps the storage roots it saw first, and each test has new folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // the preference helpers hold the application they were first loaded with
        app.database.LocalPrefs.app = (com.prirarix.whistle.common.app.WhistleApplication) application;
        app.util2.GlobalPrefs.app = (com.prirarix.baselib.BaseApplication) application;
        app.widget.BottomToast.instance = new app.widget.BottomToast(application);
        app.widget.CenterToast.instance = new app.widget.CenterToast(application);
        com.prirarix.whistle.common.widget.CenterToast.instance = new com.prirarix.whistle.common.widget.CenterToast(application);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        server();
        freshProcess();
        // the device has its shared storage mounted, as a phone has
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        // the system's permission dialog that the screen asked for is no screen of the app: tests
        // answer the request itself (getLastRequestedPermission), if at all
        while (shadowOf(activity).peekNextStartedActivity() != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(shadowOf(activity).peekNextStartedActivity().getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type) throws Exception {
        return launch(type, new Intent());
    }

    /**
     * Logs in as a new user would: picks the school, types the account and password, agrees and
     * taps login; returns the screen that opens (MainActivity on success) or the login screen.
     */
    public static Activity login(String school, String account, String password) throws Exception {
        com.fenvolix.school.activity.SelectSchoolActivity select = launch(com.fenvolix.school.activity.SelectSchoolActivity.class);
        click(select, school);
        com.prirarix.whistle.module.login.view.LoginActivity login = (com.prirarix.whistle.module.login.view.LoginActivity) next(select);
        login.binding.accountInput.setText(account);
        login.binding.passwordEdit.setText(password);
        login.binding.agreeCheckBox.setChecked(true);
        login.binding.submitButton.performClick();
        settle();
        Activity main = next(login);
        return main != null ? main : login;
    }

    /** From now on, the query strings of the requests the school server gets, in their order. */
    public static List<String> recordQueries() throws Exception {
        List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer stub = server();
        stub.server.removeContext("/whistlenew/index.php");
        stub.server.createContext("/whistlenew/index.php", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            stub.handleMain(exchange);
        });
        return queries;
    }

    /** The usual test user of 滨江大学, logged in; returns MainActivity. */
    public static Activity login() throws Exception {
        return login("滨江大学", "20260001", "Whistle2026");
    }

    /**
     * Another user of 滨江大学 asks the backend for something from their own device (not the one
     * under test), e.g. t2004 sends a notice; returns the backend's reply once the app settled.
     */
    public static com.google.gson.JsonObject asOtherUser(String number, String api, java.util.Map<String, String> params) throws Exception {
        String verify = "device-of-" + number;
        server().sessions.put(verify, new String[]{"binjiang", number});
        params.put("verify", verify);
        com.google.gson.JsonObject reply = server.handle(api, params);
        settle();
        return reply;
    }

    /** Starts the activity that the given one asked for last (null if none). */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(type, intent);
    }

    /** Clicks the shown view whose text is exactly the given one (the first, top window last). */
    public static void click(Activity activity, String text) {
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown in " + texts(activity));
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast shown (the app's BottomToast or a plain one), or null. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast instanceof app.widget.BottomToast) {
            return String.valueOf(((app.widget.BottomToast) toast).text);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** True when some shown text contains the given one. */
    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts that are shown, window by window, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collect(window, texts);
        }
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity and the dialogs above it into a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows(activity)) {
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, window == decor ? 0 : (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
