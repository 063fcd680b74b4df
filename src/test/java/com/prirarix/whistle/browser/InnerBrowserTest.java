/*
 * Robolectric tests that drive InnerBrowser and its related screens against the test server
 * through the AppRun and BrowserRun helpers. They check the address, headers, user agent and
 * cookies the page is loaded with, the title-bar menu, which links leave the WebView as intents,
 * the file chooser, location prompts, downloads through the system download manager, long-press
 * image actions, and the page's JavaScript bridge. Asynchronous steps are followed by
 * AppRun.settle before any assertion, with a Thread.sleep added first where the work runs off the
 * main thread. The Gallery provider is installed only where saved pictures are checked.
 */
package com.prirarix.whistle.browser;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.browser.utils.DownloadService;
import com.prirarix.whistle.module.browser.view.LoginBindBrowser;
import com.prirarix.whistle.module.browser.view.OpenFileActivity;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.account.ui.AppLauncher;
import stub.BrowserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser: opening pages and H5 apps, its menu, and what pages ask of it. */
@RunWith(RobolectricTestRunner.class)
public class InnerBrowserTest {

    @org.junit.Before
    public void setUp() throws Exception {
        BrowserRun.fresh();
    }

    /**
     * Builds an app entry of type "app" whose url is the given path on the test server. The tests
     * rely on the id to pick the server's behaviour: a3005 signs in through SSO, a3001 is under
     * maintenance, and a3099 ends on the failure panel.
     */
    static AppBean app(String id, String name, String path) {
        AppBean bean = new AppBean();
        bean.setApp_id(id);
        bean.setApp_name(name);
        bean.setUrl(AppRun.server.url() + path);
        bean.setType("app");
        return bean;
    }

    /**
     * Decodes the body as UTF-8 so the Chinese text of pages can be matched.
     */
    static String get(String url) throws Exception {
        return new String(get(url, null), StandardCharsets.UTF_8);
    }

    /** What the WebView (or the server's other clients) get from an address. */
    static byte[] get(String url, String unused) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return in.readAllBytes();
    }

    @Test
    public void openWebPageInApp() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        ShadowWebView web = BrowserRun.web(browser);
        assertEquals(AppRun.server.url() + "/h5/index.html", web.getLastLoadedUrl());
        // Alongside the address, the load must send a fixed Referer header, carry a marker in the
        // user agent, and leave a session cookie for the app's domain.
        assertEquals("https://lightapp.vendor.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(browser.mWebView.getSettings().getUserAgentString().contains(" fenvolix("));
        assertTrue(CookieManager.getInstance().getCookie(".vendor.example").contains("whistlekey=s-1001"));
        // The title arrives through the chrome client the way a real page would deliver it. After
        // BrowserRun.loaded the last load is a javascript: call to the page's ready hook, so the
        // ready signal follows the page load.
        web.getWebChromeClient().onReceivedTitle(browser.mWebView, "校园服务大厅");
        BrowserRun.loaded(browser);
        assertTrue(AppRun.shows(browser, "校园服务大厅"));
        assertEquals("javascript:window.Whistle&&Whistle.__onReady();", web.getLastLoadedUrl());
        // opened with no address and nothing saved from before, the browser still comes up, on a blank page
        browser.startActivity(new Intent(browser, InnerBrowser.class));
        InnerBrowser blank = (InnerBrowser) AppRun.next(browser);
        assertFalse(blank.isFinishing());
        assertEquals("", BrowserRun.web(blank).getLastLoadedUrl());
    }

    @Test
    public void h5AppOpensSignedIn() throws Exception {
        Activity main = AppRun.login();
        // Both counters are read before launching, and getOrDefault starts them at 0, so the
        // assertions below demand exactly one more SSO check and one more page view whatever login
        // already did.
        int casChecks = AppRun.server.calls.getOrDefault("m=user&a=checkCasService", 0);
        int visits = BrowserApi.of(AppRun.server).pageViews.getOrDefault("a3005", 0);
        AppLauncher.launchApp(main, app("a3005", "图书馆", "/h5/sso/library.html"));
        AppRun.settle();
        InnerBrowser browser = (InnerBrowser) AppRun.next(main);
        assertEquals(casChecks + 1, (int) AppRun.server.calls.get("m=user&a=checkCasService"));
        assertEquals(visits + 1, (int) BrowserApi.of(AppRun.server).pageViews.get("a3005"));
        String url = BrowserRun.web(browser).getLastLoadedUrl();
        // The signed address carries code and ip parameters. Fetching it again outside the WebView
        // shows the signed-in greeting.
        assertTrue(url, url.contains("code=binjiang&ip="));
        assertTrue(get(url).contains("你好，林晓"));
        // Signing in must also leave a CAS ticket cookie for the school's domain.
        assertTrue(CookieManager.getInstance().getCookie(".binjiang.example").contains("CASTGC=TGT-"));
    }

    @Test
    public void h5AppUnderMaintenanceOrOutOfSightIsNotOpened() throws Exception {
        Activity main = AppRun.login();
        AppLauncher.launchApp(main, app("a3001", "电费缴纳", "/h5/index.html"));
        AppRun.settle();
        InnerBrowser browser = (InnerBrowser) AppRun.next(main);
        // The maintenance notice is shown in place of the page, and confirming it closes the
        // browser.
        assertTrue(AppRun.shows(browser, "电费缴纳系统今晚 22:00 起停机维护"));
        AppRun.click(browser, "确定");
        assertTrue(browser.isFinishing());
        // a signed address without the user's blob is refused by the app's server
        assertTrue(get(AppRun.server.url() + "/h5/sso/library.html?wpat=1").contains("请从微哨打开"));

        AppLauncher.launchApp(main, app("a3099", "财务查询", "/h5/index.html"));
        AppRun.settle();
        InnerBrowser hidden = (InnerBrowser) AppRun.next(main);
        // An app the user may not see loads nothing, and the failure panel is left visible.
        assertEquals(android.view.View.VISIBLE, hidden.binding.getFailedPanel().getVisibility());
    }

    @Test
    public void titleMenuOpensInSystemBrowserAndSharesToContacts() throws Exception {
        Activity main = AppRun.login();
        AppLauncher.launchApp(main, app("a3005", "图书馆", "/h5/sso/library.html"));
        AppRun.settle();
        InnerBrowser browser = (InnerBrowser) AppRun.next(main);
        // The right title view opens a popup with refresh, open in browser, comment and share.
        browser.rightView.performClick();
        AppRun.settle();
        assertTrue(BrowserRun.popupTexts().containsAll(java.util.Arrays.asList("刷新", "浏览器打开", "评论", "分享")));
        BrowserRun.clickPopup("浏览器打开");
        // getNextStartedActivity removes the intent it returns, so the intent read after the share
        // click belongs to the share action alone.
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("/h5/sso/library.html"));
        browser.rightView.performClick();
        AppRun.settle();
        BrowserRun.clickPopup("分享");
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), share.getComponent().getClassName());
        // Sharing goes to the contacts screen with start_for 3 and the app's name as extras.
        assertEquals(3, share.getIntExtra("start_for", 0));
        assertEquals("图书馆", share.getStringExtra("app_name"));
    }

    @Test
    public void payLinksGoToThePaymentApps() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        android.webkit.WebViewClient client = BrowserRun.web(browser).getWebViewClient();
        // For a payment-app scheme and for tel:, shouldOverrideUrlLoading returns true and starts
        // an ACTION_VIEW intent. For an ordinary http address it returns false, so the WebView
        // loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(browser.mWebView, BrowserRun.request("weixin://wap/pay?prepayid=wx2026&package=1")));
        Intent wechat = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin", wechat.getData().getScheme());
        assertTrue(client.shouldOverrideUrlLoading(browser.mWebView, BrowserRun.request("tel:057188880000")));
        assertEquals("tel", shadowOf(browser).getNextStartedActivity().getData().getScheme());
        // an ordinary link stays in the page
        assertFalse(client.shouldOverrideUrlLoading(browser.mWebView, BrowserRun.request(AppRun.server.url() + "/h5/bridge.html")));
    }

    @Test
    public void popUpWindowLoadsInTheBrowser() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        WebChromeClient chrome = BrowserRun.web(browser).getWebChromeClient();
        // The window request travels in a Message holding a WebViewTransport, and onCreateWindow
        // places a child WebView in it. Navigation in the child is sent to the main WebView, so no
        // second window is left open.
        WebView.WebViewTransport transport = browser.mWebView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome.onCreateWindow(browser.mWebView, false, true, message));
        WebView child = transport.getWebView();
        shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, AppRun.server.url() + "/h5/bridge.html");
        assertEquals(AppRun.server.url() + "/h5/bridge.html", BrowserRun.web(browser).getLastLoadedUrl());
    }

    @Test
    public void fileInputUploadsAChosenDocument() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "Download/申请表.pdf");
        doc.getParentFile().mkdirs();
        java.nio.file.Files.write(doc.toPath(), "%PDF-1.4 申请表".getBytes(StandardCharsets.UTF_8));
        List<Uri[]> chosen = new ArrayList<>();
        WebChromeClient chrome = BrowserRun.web(browser).getWebChromeClient();
        // without storage access the page gets nothing and the system is asked
        chrome.onShowFileChooser(browser.mWebView, chosen::add, null);
        assertNull(chosen.get(0));
        // Once permission is granted, the chooser offers a popup, and the upload item opens
        // AttachmentSelectActivity for a result.
        BrowserRun.allow(browser);
        chrome.onShowFileChooser(browser.mWebView, chosen::add, null);
        AppRun.settle();
        BrowserRun.clickPopup("选择文件上传");
        // peek leaves the intent queued, and receiveResult needs that same intent to route the
        // result back.
        Intent pick = shadowOf(browser).peekNextStartedActivityForResult().intent;
        assertEquals(AttachmentSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's result is a list of file paths under keyFilePaths. The browser turns it
        // into one Uri per path for the page.
        Intent result = new Intent().putStringArrayListExtra("keyFilePaths", new ArrayList<>(java.util.Collections.singletonList(doc.getPath())));
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, result);
        AppRun.settle();
        assertEquals(1, chosen.get(1).length);
        assertTrue(chosen.get(1)[0].toString().endsWith(".pdf"));
    }

    @Test
    public void pageAsksForLocation() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        List<Boolean> answers = new ArrayList<>();
        WebChromeClient chrome = BrowserRun.web(browser).getWebChromeClient();
        // The prompt is answered only after the location permission is granted, and then exactly
        // once with allow true.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> answers.add(allow));
        BrowserRun.allow(browser);
        assertEquals(java.util.Collections.singletonList(true), answers);
    }

    @Test
    public void downloadALinkedFile() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        String url = AppRun.server.url() + "/whistlenew/download/docs/handbook.pdf";
        // A link with an attachment disposition makes the browser ask whether to download.
        // Choosing download queues one request for that address, records its id in downLoadList
        // and starts DownloadService. The sleep gives the off-thread work time before settle.
        BrowserRun.web(browser).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=\"handbook.pdf\"", "application/pdf", 120);
        AppRun.settle();
        assertTrue(BrowserRun.popupTexts().contains("是否下载该文件？"));
        BrowserRun.clickPopup("下载");
        Thread.sleep(500);
        AppRun.settle();
        DownloadManager manager = (DownloadManager) browser.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        assertEquals(1, browser.downLoadList.size());
        assertEquals(url, shadowOf(downloads.getRequest(browser.downLoadList.get(0))).getUri().toString());
        Intent service = shadowOf(browser).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

        // the system's download manager fetches the file; the service's notification opens it in the app
        DownloadManager.Request request = downloads.getRequest(browser.downLoadList.get(0));
        // The test writes the server's file to the request's destination and marks the request
        // successful. It then starts the service and signals a change on my_downloads, as the
        // download manager would when a file is done.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), BrowserApi.of(AppRun.server).files.get("docs/handbook.pdf"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        org.robolectric.Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        browser.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        AppRun.settle();
        android.app.NotificationManager notifications = (android.app.NotificationManager) browser.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification id is the download id narrowed to int. Its content intent launches
        // OpenFileActivity on the downloaded path.
        android.app.Notification done = shadowOf(notifications).getNotification((int) (long) browser.downLoadList.get(0));
        OpenFileActivity opened = AppRun.launch(OpenFileActivity.class, shadowOf(done.contentIntent).getSavedIntent());
        assertEquals(file.getPath(), opened.filePath);
        assertTrue(AppRun.texts(opened).toString(), AppRun.shows(opened, "handbook.pdf"));
    }

    @Test
    public void longPressAnImageSavesItOrReadsItsQrCode() throws Exception {
        // Gallery.install must come before the save below, so the picture lands in Gallery.saved
        // and the count starts from zero.
        Gallery.install();
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        ShadowWebView web = BrowserRun.web(browser);
        // a picture without a code offers no code reading
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, AppRun.server.url() + "/whistlenew/download/library.png"));
        shadowOf(browser.mWebView).getOnLongClickListener().onLongClick(browser.mWebView);
        Thread.sleep(1000);
        AppRun.settle();
        assertTrue(BrowserRun.popupTexts().toString(), BrowserRun.popupTexts().contains("保存图片"));
        assertFalse(BrowserRun.popupTexts().contains("识别二维码"));
        BrowserRun.clickPopup("取消");
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, AppRun.server.url() + "/h5/campus-qr.png"));
        shadowOf(browser.mWebView).getOnLongClickListener().onLongClick(browser.mWebView);
        Thread.sleep(1000);
        AppRun.settle();
        assertTrue(BrowserRun.popupTexts().toString(), BrowserRun.popupTexts().contains("识别二维码"));
        // Saving inserts exactly one picture into the gallery, and a toast names the system album.
        BrowserRun.clickPopup("保存图片");
        assertEquals(1, Gallery.saved.size());
        assertTrue(BrowserRun.toast().contains("系统相册"));
        // the code is read: its address (a host the school trusts) opens in the browser
        shadowOf(browser.mWebView).getOnLongClickListener().onLongClick(browser.mWebView);
        Thread.sleep(1000);
        AppRun.settle();
        BrowserRun.clickPopup("识别二维码");
        Thread.sleep(300);
        AppRun.settle();
        // The new browser is started from the application context, so the intent is read from the
        // application's shadow. Its url extra is the address held in the code.
        Intent opened = shadowOf(browser.getApplication()).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.binjiang.example/news/2026/welcome", opened.getStringExtra("url"));
    }

    @Test
    public void pageClosesAfterBindingAPhone() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/index.html");
        // The bridge object is reached by the name the page uses, WhistleBrowser, and close is
        // called by reflection with a JSON argument. A bind_phone value both closes the browser
        // and stores the number on the current user.
        Object bridge = BrowserRun.web(browser).getJavascriptInterface("WhistleBrowser");
        bridge.getClass().getMethod("close", String.class).invoke(bridge, "{\"bind_phone\":\"13900001111\"}");
        AppRun.settle();
        assertTrue(browser.isFinishing());
        assertEquals("13900001111", WhistleApplication.instance.getCurrentUser().getCelphone());
    }

    @Test
    public void bindPhoneBrowserHidesBackAndClose() throws Exception {
        AppRun.login();
        // With hide_right_view set, LoginBindBrowser shows the bind-phone title and hides the back
        // view, and a back press does not close it.
        Intent intent = new Intent().putExtra("url", AppRun.server.url() + "/h5/index.html").putExtra("hide_right_view", true);
        LoginBindBrowser browser = AppRun.launch(LoginBindBrowser.class, intent);
        assertTrue(AppRun.shows(browser, browser.getString(com.prirarix.whistle.R.string.bind_phone)));
        assertEquals(android.view.View.GONE, browser.backView.getVisibility());
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
    }

    @Test
    public void browserUtilitiesOpenLinksOutside() throws Exception {
        Activity main = AppRun.login();
        // openUrl sends the address out as an ACTION_VIEW intent through the application.
        // isExternalScheme is true for an app scheme and false for https.
        com.prirarix.whistle.module.browser.utils.BrowserUtils.openUrl(main, "https://www.binjiang.example/news");
        Intent view = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(com.prirarix.whistle.module.browser.utils.BrowserUtils.isExternalScheme("alipays://platformapi/startapp"));
        assertFalse(com.prirarix.whistle.module.browser.utils.BrowserUtils.isExternalScheme("https://www.binjiang.example"));
    }
}
