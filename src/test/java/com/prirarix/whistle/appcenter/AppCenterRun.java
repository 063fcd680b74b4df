/*
 * Shared steps for the app-center tests, built on AppRun. home() resets process-wide state with
 * fresh(), logs in, and follows started activities until MainActivity shows. It then settles, lays
 * out and polls with settleUntil until the home page's cards have their content and sit in shown
 * rows. The other helpers read the server's per-user state and call counts, find the intent an
 * activity started, and find views by shown text or id to click, tap or long-press them. fresh()
 * must run before the login, because it replaces the card cache and the broadcast manager that the
 * new screens then use.
 */
package com.prirarix.whistle.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.chat.conversation.FavoriteAppsFragment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the app-center tests: fresh seed data, the home page, the user's stored state. */
public class AppCenterRun {

    /** Logs in as 20260001 of 滨江大学 with the app-center seed data read afresh; returns MainActivity. */
    public static MainActivity home() throws Exception {
        // This must come before login so the screens created by the login use the new card cache
        // and broadcast manager.
        fresh();
        Activity shown = AppRun.login();
        // the login reply may come after the looper went quiet: wait for the main screen a while
        for (int i = 0; i < 20 && !(shown instanceof MainActivity); i++) {
            AppRun.settle();
            Activity next = AppRun.next(shown);
            shown = next != null ? next : shown;
        }
        final MainActivity main = (MainActivity) shown;
        // the home page's cards load their content from the cards' own addresses
        settleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                FavoriteAppsFragment home = homePage(main);
                // Until both fields are set, the home page has no data to lay out, so the check
                // ends early and the next settle runs first.
                if (home.favoriteResult == null || home.footerView == null) {
                    return false;
                }
                layout(main);
                // Each pending entry is a map of card views by position, and only the view at key
                // 0 is checked. With no pending cards, the loop is empty and the condition holds
                // at once.
                for (java.util.Map<Integer, app.card.AppCardView> card : com.prirarix.whistle.common.app.WhistleApplication.instance.cardCache.pendingCards.values()) {
                    if (card.get(0).getCardInfo() == null) {
                        return false;
                    }
                    if (!card.get(0).isShown()) {
                        // a list measure may have bound the card into a row that is not shown;
                        // the app's own update (new card content) rebinds the shown rows
                        home.mainAdapter.notifyDataSetChanged();
                        return false;
                    }
                }
                return true;
            }
        });
        return main;
    }

    /** Lays the activity's views out again, as the next frame would (lists make their rows then). */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The views are measured with EXACTLY the decor's current size and laid out at its current
        // bounds. A decor that has never been laid out has width and height 0, so its children
        // measure to nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
    }

    /** Lets posted work run until the condition holds (requests answer on other threads), 15 s at most. */
    public static void settleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is 15000 ms from now. The loop sleeps 100 ms between settles. On timeout
        // the method returns normally, without an exception, and the caller's own assertions
        // report the failure.
        long end = System.currentTimeMillis() + 15000;
        AppRun.settle();
        // The condition is checked before the clock, so it is evaluated at least once after the
        // first settle even if the deadline has passed.
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            AppRun.settle();
        }
    }

    /**
     * The app-center seed data read afresh, and no receivers left from earlier tests: the local
     * broadcast manager is a process-wide singleton that outlives each test's application.
     */
    public static void fresh() throws Exception {
        // Dropping the cached "apps" area means changes an earlier test made to user state,
        // comments or counts are not seen by this one.
        AppRun.server().areaData.remove("apps");
        // the application took its card cache (CardCache.instance) when it was made, before
        // AppRun.freshProcess dropped that singleton: both get the same new cache, as in a new process
        AppRun.freshProcess();
        // The application's field and the static singleton must point at the same new CardCache.
        // If either kept the old one, cards loaded by home() would be looked up in a cache the
        // other side never fills.
        app.album.picker.CardCache.instance = new app.album.picker.CardCache();
        com.prirarix.whistle.common.app.WhistleApplication.instance.cardCache = app.album.picker.CardCache.instance;
        // The static mInstance field is cleared by reflection, so the next
        // LocalBroadcastManager.getInstance builds a new manager with no registered receivers.
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static FavoriteAppsFragment homePage(MainActivity main) {
        // This relies on fragments[0] being the home page. Any other fragment type there makes the
        // cast throw ClassCastException.
        return (FavoriteAppsFragment) main.fragments[0];
    }

    /** What the server keeps for a user of 滨江大学 (favourites, cards, score...). */
    public static JsonObject state(String number) throws Exception {
        // The user key is "binjiang/" followed by the number. Gson's getAsJsonObject returns null
        // for a missing member, so an unknown number gives null.
        return AppRun.server.areaData("apps").getAsJsonObject("users").getAsJsonObject("binjiang/" + number);
    }

    public static JsonObject state() throws Exception {
        return state("20260001");
    }

    public static String ids(JsonArray array) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            // Joins the elements with commas and no spaces. For example ["a101","a102"] gives
            // "a101,a102", and an empty array gives "". getAsString throws on an element that is
            // not a primitive.
            s.append(i == 0 ? "" : ",").append(array.get(i).getAsString());
        }
        return s.toString();
    }

    public static int calls(String api) {
        // An API that was never called counts as 0 instead of null.
        return AppRun.server.calls.getOrDefault(api, 0);
    }

    /** The intent the activity (or the app) asked to start last, left in place for AppRun.next. */
    public static Intent startedIntent(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // peek leaves the intent queued for AppRun.next. When the activity's own queue is empty,
        // the method falls back to the application's queue, which holds starts made from the
        // application context.
        return intent != null ? intent : shadowOf(from.getApplication()).peekNextStartedActivity();
    }

    /** The first shown view with the given id under root. */
    public static View shown(View root, int id) {
        // A view that is not VISIBLE hides its whole subtree. Its children are never returned,
        // even if they are VISIBLE themselves. The search is depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row (the view with the given id) that holds the shown text. */
    public static void clickRow(Activity activity, String text, int rowId) {
        for (View window : AppRun.windows(activity)) {
            View view = AppRun.find(window, text);
            // Climbs from the text's view to the first ancestor with rowId. If none has it, the
            // next window is searched. The error lists all shown texts.
            while (view != null && view.getId() != rowId) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppRun.settle();
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + AppRun.texts(activity));
    }

    /** Taps the shown text as a finger would: the nearest view from it upward that takes clicks. */
    public static void tap(Activity activity, String text) {
        java.util.List<View> windows = AppRun.windows(activity);
        // Windows are searched from the last in the list back to the first, so a match in a later
        // window wins over one in an earlier window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = AppRun.find(windows.get(i), text);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                AppRun.settle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at \"" + text + "\" in " + AppRun.texts(activity));
    }

    /** Long-presses the shown text as a finger would: the nearest view from it upward that takes long clicks. */
    public static void longPress(Activity activity, String text) {
        View view = null;
        for (View window : AppRun.windows(activity)) {
            // Keeps the first match in window list order, which is the reverse of tap, and only
            // then climbs to the nearest long-clickable ancestor.
            view = view != null ? view : AppRun.find(window, text);
        }
        while (view != null && !view.isLongClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to long-press at \"" + text + "\" in " + AppRun.texts(activity));
        }
        view.performLongClick();
        AppRun.settle();
    }
}
