/*
 * Shared steps for the calendar tests. freshProcess resets static singletons so each Robolectric
 * application gets its own calendar state. monthTab opens the calendar tab on a given day, and the
 * row helpers find a text on screen and climb to the view that takes the tap or holds the row's
 * buttons. stored reads back what the test server kept. Every helper that acts ends with
 * `AppRun.settle()`, so callers can check the screen straight after.
 */
package com.prirarix.whistle.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Ways into the calendar for the tests of this package, and a look at what the server keeps. */
public class CalendarRun {
    /**
     * Key under which the test server keeps this user's agendas; stored reads that array.
     */
    public static final String USER = "binjiang/20260001";

    /**
     * Each test starts a new app, but the app's singletons (router, calendar data manager,
     * databases and request client) would keep the first test's app: they are set up again for this one, as a new
     * process would.
     */
    public static void freshProcess() throws Exception {
        // ARouter refuses a second init while its static hasInit is true, so the flag is cleared
        // to let init bind this test's application.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
        // Cleared so their getInstance calls build new objects on the new application and its
        // databases.
        com.prirarix.calendar.model.CalendarDataManager.manager = null;
        com.prirarix.calendar.model.CalendarDBHelper.helper = null;
        com.prirarix.calendar.model.CalendarTypeManager.manager = null;
        // the requests the calendar made went to the last test's server
        Field factory = com.prirarix.calendar.model.CalendarApiFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Logs in, opens the calendar tab and shows the given day (month 1-12), as swiping there would. */
    public static CalendarListFragment monthTab(int year, int month, int day) throws Exception {
        // login returns the main screen, which holds one fragment per tab.
        MainActivity main = (MainActivity) AppRun.login();
        AppRun.click(main, "日程");
        // The calendar fragment is read from the tab array after 日程 is tapped, so the tap must
        // come first.
        CalendarListFragment fragment = (CalendarListFragment) main.fragments[MainActivity.TAB_CALENDAR];
        fragment.calendarView.scrollToCalendar(year, month, day);
        // Waits for the day's agendas to load before the caller reads them.
        AppRun.settle();
        return fragment;
    }

    /** Taps the row (the nearest parent that takes clicks) of the shown text that starts with the given one. */
    public static void clickRow(Activity activity, String text) {
        List<View> windows = AppRun.windows(activity);
        // Windows are searched from the last back to the first, and the first one holding a
        // tappable match wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            // Climbs from the matched text to the nearest ancestor with a click listener; it
            // becomes null past the root, so the next window is tried.
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppRun.settle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(activity));
    }

    /** Taps the item of a list (a ListView's row) that shows the given text. */
    public static void pickItem(Activity activity, String text) {
        View view = AppRun.find(activity.getWindow().getDecorView(), text);
        // Stops on the direct child of the AdapterView, which is what getPositionForView needs.
        while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no item \"" + text + "\" in " + AppRun.texts(activity));
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        // Goes through the list's item click listener with the row's adapter id, as a real tap on
        // the row would.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppRun.settle();
    }

    /** The list row (its swipe layout) of the shown text that starts with the given one. */
    public static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Stops at the swipe layout so callers can reach the row's tick box or delete button by
        // id.
        while (view != null && !(view instanceof com.mcxtzhang.swipemenulib.SwipeMenuLayout)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(activity));
        }
        return view;
    }

    public static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so rows scrolled off or gone are not
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Prefix match: "学院例会" matches "学院例会\t\t中优先级". The first match in depth-first child order
        // is returned.
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(text)) {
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

    /** Turns a wheel by dragging it up (steps > 0: later items) and letting it settle. */
    public static void roll(com.prirarix.baselib.widget.timeselector.PickerView wheel, int steps) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = 200f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10f, y, 0));
        // Dragging up by steps item heights moves to later items; negative steps drag down, and -3
        // moves three items back.
        y -= steps * wheel.itemHeight;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10f, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10f, y, 0));
        AppRun.settle();
    }

    /** Hands the result the finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        // Passes the started screen's original intent, result code and result data to the caller's
        // onActivityResult.
        org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(),
                org.robolectric.Shadows.shadowOf(finished).getResultCode(), org.robolectric.Shadows.shadowOf(finished).getResultIntent());
        AppRun.settle();
    }

    /** The text of the toast shown last. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The app's toasts are BottomToast, whose text field is read; null when no toast was
        // shown.
        return toast == null ? null : String.valueOf(((app.widget.BottomToast) toast).text);
    }

    /** A local date-time (month 1-12) in milliseconds. */
    public static long millis(int year, int month, int day, int hour, int minute) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so the value is exact to the minute; month - 1
        // converts to the 0-based month.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    public static java.util.Calendar calendar(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** The agenda the server keeps for the test user under that title, or null. */
    public static JsonObject stored(String title) throws Exception {
        // Reads the server's calendar area, then the array under USER; the first agenda with an
        // equal title is returned.
        JsonObject data = AppRun.server().areaData("calendar");
        for (JsonElement e : data.getAsJsonObject("agendas").getAsJsonArray(USER)) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
