/*
 * Holds shared Robolectric steps for the contact tests. They work over every window the global
 * window manager holds, so dialogs and popups are reached as well as activities. tap looks for
 * visible text views whose trimmed text equals the wanted text, searching windows from top to
 * bottom, and hands each match to tapAround. tapAround climbs to the first ancestor that takes the
 * click, and the first match taken ends the search before the looper is settled. The other helpers
 * read shown texts, pass a finished screen's result back and drop its window, read the latest
 * toast, and start the next screen.
 */
package com.prirarix.whistle.contact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prirarix.whistle.AppRun;

import java.util.ArrayList;
import java.util.List;

/** Steps the contact tests share: tapping list rows by their text. */
public class ContactRun {

    /**
     * Taps the shown text as a finger would: the click goes to the nearest view around it that
     * handles clicks (a row of a list, a button), or to the list's item click; texts that nothing
     * handles (titles) are passed over. The top window is tried first.
     */
    public static void tap(String text) {
        tap(text, false);
    }

    /** tap, settling with settleOverFrames: for screens whose loading views animate for ever. */
    public static void tapOverFrames(String text) {
        tap(text, true);
    }

    static void tap(String text, boolean overFrames) {
        List<View> windows = windows();
        // Windows are searched from the top down, so a dialog over an activity wins when both show
        // the same text.
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), text, found);
            for (View view : found) {
                // Matches are tried in tree order, and a match that no ancestor takes returns
                // false so the next match is tried. Only one tap is ever made per call.
                if (tapAround(view)) {
                    if (overFrames) {
                        // settleOverFrames currently just calls AppRun.settle, so both branches
                        // settle the same way.
                        settleOverFrames();
                    } else {
                        AppRun.settle();
                    }
                    return;
                }
            }
        }
        // The failure message lists every text shown, so a missing or misspelled label can be seen
        // in the report.
        throw new AssertionError("nothing to tap at \"" + text + "\" in " + texts());
    }

    /** Every window shown (activities, dialogs, popups), the last one on top. */
    public static List<View> windows() {
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Hidden or detached roots are left out. back relies on this: once a finished screen's
            // window is removed, top and tap reach the parent again.
            if (root != null && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The texts of the top window. */
    public static List<String> top() {
        List<View> windows = windows();
        List<String> texts = new ArrayList<>();
        // The top window is the last root listed, so this needs at least one window to be shown.
        AppRun.collect(windows.get(windows.size() - 1), texts);
        return texts;
    }

    /** The texts of every window shown, the top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            AppRun.collect(window, texts);
        }
        return texts;
    }

    static boolean tapAround(View view) {
        for (View v = view; v != null; ) {
            // A CompoundButton toggles on performClick even with no listener set, so it counts as
            // handled whatever performClick returns.
            if (v instanceof android.widget.CompoundButton) {
                v.performClick();
                return true;
            }
            if (v.hasOnClickListeners()) {
                return v.performClick();
            }
            ViewParent parent = v.getParent();
            // A list row usually has no listener of its own. When the parent list has an item
            // click listener, the row's position and item id are passed to performItemClick, as a
            // real tap on the row would do.
            if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            // The climb stops when the parent is no longer a View, which happens at the window's
            // root.
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    static void collect(View view, String text, List<View> found) {
        // Returning on any non-visible view skips its whole subtree, so texts inside hidden
        // containers are never matched or tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The match is exact after trimming, not a substring; a text of "王" will not match "王磊".
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** Hands the result the finished child screen set back to the screen that started it, as the system does. */
    public static void back(Activity parent, Activity child) {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(child);
        // receiveResult takes the child's start intent so it can find the request code the parent
        // used, then delivers the child's result code and data to the parent.
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // the finished screen's window goes away
        if (child.getWindow().getDecorView().isAttachedToWindow()) {
            // The finished child's window is otherwise still attached, and windows would keep
            // listing it as the top.
            child.getWindowManager().removeViewImmediate(child.getWindow().getDecorView());
        }
        AppRun.settle();
    }

    /** The texts shown inside one view. */
    public static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        AppRun.collect(view, texts);
        return texts;
    }

    /** The text of the toast shown last (the app's toasts carry their own views), or null. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Toasts with a custom view carry no plain text, so their view's texts are joined with
        // spaces instead.
        if (toast.getView() != null) {
            return String.join(" ", textsIn(toast.getView()));
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Types into a search box and lets its pause-after-typing search run (the search's loading view
     * animates for ever, so frames don't count as work).
     */
    public static void type(android.widget.EditText edit, String text) {
        edit.setText(text);
        settleOverFrames();
    }

    /** AppRun.settle, which counts no screen frames as work (the lists' loading footers animate for ever). */
    public static void settleOverFrames() {
        AppRun.settle();
    }

    /** AppRun.next with settleOverFrames: starts the screen the given one asked for last. */
    public static Activity nextOverFrames(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call starts the next
        // pending screen only once.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        Activity next = org.robolectric.Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settleOverFrames();
        return next;
    }

    /** The texts of the list row (of the top window) that shows the given text. */
    public static List<String> row(String text) {
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        collect(windows.get(windows.size() - 1), text, found);
        // The last match in the top window is used. The climb stops at the first view whose parent
        // is an AdapterView, which is the row itself, so all of that row's texts are returned; at
        // least one match is needed.
        for (View v = found.get(found.size() - 1); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                return textsIn(v);
            }
        }
        throw new AssertionError("\"" + text + "\" is in no list row");
    }
}
