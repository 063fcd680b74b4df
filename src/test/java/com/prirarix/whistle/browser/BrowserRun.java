/*
 * Drives the in-app browser from Robolectric tests by making the calls the WebView, the page
 * script, the pop-up menus and the system would make, then calling AppRun.settle after each so the
 * app's reactions land before the test looks. State lives in the shared Application and in the
 * WebView's shadow, which records the loaded URL, the scripts run in the page and the registered
 * JS interfaces. A test calls fresh before logging in, gets an InnerBrowser from open, and hands
 * it to loaded and call. call pairs with result, which unpacks the answer to command id "7" that
 * call always sends.
 */
package com.prirarix.whistle.browser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.PopupWindow;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a page and its user do in the in-app browser: open a page from the logged-in app, call the
 * JS bridge as the page's script would, tap in the browser's pop-up menus, answer the system's
 * permission question.
 */
public class BrowserRun {

    /**
     * Drops the app's singletons that keep the Application of an earlier test (in one JVM every
     * test gets a new Application, the phone has one).
     */
    public static void fresh() throws Exception {
        app.api.ApiClient.instance = null;
        app.album.picker.AlbumPicker.instance = null;
        // FileProvider keeps the roots it read (the storage folders of the test that used it first)
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in, then opens the stub server's page at path the way app links do (WhistleUtils.openWebUrl). */
    public static InnerBrowser open(String path) throws Exception {
        Activity main = AppRun.login();
        WhistleUtils.openWebUrl(main, AppRun.server.url() + path);
        return (InnerBrowser) AppRun.next(main);
    }

    /**
     * Every read of what the page received (last loaded URL, last evaluated script, JS interfaces)
     * goes through this shadow.
     */
    public static ShadowWebView web(InnerBrowser browser) {
        return shadowOf(browser.mWebView);
    }

    /** The page finished loading: what the WebView tells its client. */
    public static void loaded(InnerBrowser browser) {
        ShadowWebView web = web(browser);
        // The client gets the URL the WebView last loaded, as if that load had just completed.
        web.getWebViewClient().onPageFinished(browser.mWebView, web.getLastLoadedUrl());
        AppRun.settle();
    }

    /**
     * The page calls __nativeWhistleProxy.issueCommand(id, name, json); returns the last script
     * the app ran in the page once all is settled.
     */
    public static String call(InnerBrowser browser, String command, String json) throws Exception {
        BrowserProxy proxy = (BrowserProxy) web(browser).getJavascriptInterface("__nativeWhistleProxy");
        // a mark in place of the last script, so that an answer equal to the last one is seen
        String before = "// before command 7";
        // Running the mark makes it the last evaluated script, so any later script, even one equal
        // to the previous answer, shows that the app answered.
        browser.mWebView.evaluateJavascript(before, null);
        // Id "7" is the id result() looks for in the callback script.
        proxy.issueCommand("7", command, json);
        AppRun.settle();
        // answers that come from the network (or a worker thread) take a little longer
        for (int i = 0; i < 10 && answering(before, web(browser).getLastEvaluatedJavascript()); i++) {
            Thread.sleep(100);
            AppRun.settle();
        }
        return web(browser).getLastEvaluatedJavascript();
    }

    static boolean answering(String before, String now) {
        // Still waiting while nothing ran, only the mark ran, or the last script is a progress
        // report rather than the final callback.
        return now == null || now.equals(before) || now.contains("__onCommandProgressCallback");
    }

    /** The JSON a command's callback carried to the page, unquoted; or "" if the script is another one. */
    public static String result(String script) throws Exception {
        if (script == null || !script.contains("Callback(\"7\", ")) {
            return "";
        }
        // 14 is the length of the text Callback("7", so for x.onCommandCallback("7", "{\"a\":1}");
        // the slice up to the last ");" is "{\"a\":1}", still quoted.
        String quoted = script.substring(script.indexOf("Callback(\"7\", ") + 14, script.lastIndexOf(");"));
        // Wrapping the quoted literal in an array lets the JSON parser unescape it, so the example
        // above yields {"a":1}.
        return new org.json.JSONArray("[" + quoted + "]").getString(0);
    }

    public static PopupWindow popup() {
        // Null when no pop-up window has been created yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts shown in the latest pop-up window. */
    public static List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        PopupWindow popup = popup();
        // A pop-up that was dismissed gives an empty list rather than its old texts.
        if (popup != null && popup.isShowing()) {
            AppRun.collect(popup.getContentView(), texts);
        }
        return texts;
    }

    /** Taps the view with that text in the latest pop-up window. */
    public static void clickPopup(String text) {
        View view = AppRun.find(popup().getContentView(), text);
        if (view == null) {
            // The message lists what the pop-up did show, to make a wrong label easy to spot.
            throw new AssertionError("no \"" + text + "\" in the pop-up: " + popupTexts());
        }
        view.performClick();
        AppRun.settle();
    }

    /** The user allows what the activity asked the system for last. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the Application first means later permission checks agree with the result
        // the activity is about to receive.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per requested permission, in the same order as the request.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppRun.settle();
    }

    /** The user refuses what the activity asked the system for last. */
    public static void deny(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing is revoked here, so permissions granted earlier through granted() stay granted.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppRun.settle();
    }

    /**
     * Taps the tile at position in the album grid (with the take-photo tile first, position 1 is
     * the newest picture).
     */
    public static void tapGridItem(Activity album, int position) {
        android.widget.GridView grid = album.findViewById(com.prirarix.whistle.R.id.select_photo_gridview);
        // The grid makes its child views only when measured and laid out; a fixed 720 by 1280 size
        // makes that happen without a window.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Children are indexed from the first visible position, so with the first visible at 0,
        // position 1 is child 1.
        View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (tile == null) {
            throw new AssertionError("no tile " + position + " of " + grid.getAdapter().getCount());
        }
        tile.findViewById(com.prirarix.whistle.R.id.image_grid_item_bg).performClick();
        AppRun.settle();
    }

    /** The text of the last toast the app showed (the app's toasts carry their text in their own view). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast instanceof app.widget.BottomToast) {
            // For the app's own toast the text is read from its text field.
            return String.valueOf(((app.widget.BottomToast) toast).text);
        }
        // Null when no toast has been shown.
        return toast == null ? null : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Permissions the user gave the app before (in the system settings). */
    public static void granted(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A navigation the page starts (a link tapped, a script setting location). */
    public static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture, no redirect and no headers, which is how a tapped
        // link reaches a WebViewClient.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
