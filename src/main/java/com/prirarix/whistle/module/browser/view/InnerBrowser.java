package com.prirarix.whistle.module.browser.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.prirarix.baselib.listener.OnContinuousClickListener;
import com.prirarix.baselib.permission.PermissionActivity;
import app.util2.LocalBroadcastUtils;
import app.notice.util.CommonUtils;
import app.page.BasePresenter;
import app.page.BaseView;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.StatusBarUtils;
import com.prirarix.baselib.widget.StatusBarView;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleToast;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.ImageManager;
import com.prirarix.whistle.common.utils.AppStateUtils;
import app.notice.util.AppLogger;
import app.notice.util.AnalyticsHelper;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appcenter.view.AppCommentActivity;
import com.prirarix.whistle.module.browser.sdk.BrowserProxy;
import com.prirarix.whistle.module.browser.utils.DownloadService;
import com.prirarix.whistle.module.browser.utils.FileChooserHelper;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用于展示应用中心h5应用的浏览器类
 */
@Route(path = "/core/browser")
public class InnerBrowser extends IphoneTitleBarActivity<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {
    private static final String TAG = InnerBrowser.class.getSimpleName();
    /**
     * The leading space separates this token from the platform user agent it is appended to in
     * initViews.
     */
    private static final String USER_AGENT_WHISTLE = " fenvolix";
    /**
     * In milliseconds, so 90 seconds; timeoutRunnable is posted with this delay on every page
     * start.
     */
    public static final int THRESHOLD_TIMEOUT = 90000; // 加载网页的最长时间

    protected WebView mWebView;
    private View failedPanel;
    private View btnFailed;
    private ProgressBar progressBar;
    private WebSettings mSettings = null;
    private WebChromeClient mChromeClient = null;
    private WebViewClient mClient = null;
    private FrameLayout mFullscreenContainer;// 全屏容器,用于放置自定义的视频
    private FrameLayout mContentView;// 普通内容容器
    /**
     * Chosen in onCreate from the intent url or, failing that, the saved-state url. It is updated
     * on every onPageStarted and written to the saved-state bundle, so a recreated activity
     * reopens the last started page.
     */
    private String mCurrentUrl = null;
    /**
     * Non-null only while a fullscreen custom view (usually HTML5 video) is attached to
     * mFullscreenContainer. onShowCustomView uses it to refuse a second view, and onBackPressed
     * uses it to leave fullscreen first.
     */
    private View mCustomView = null;

    private BrowserProxy browserProxy;
    /**
     * Filled by the router, but onCreate overwrites it straight away with the "url" intent extra
     * and then normalizes it through URI.create.
     */
    @Autowired(name = "url") String                 url;
    private AppBean appInfo;
    private PopupWindow popupWindow;
    private DownloadPopup downLoadPopup;
    private View maskView;
    private IconicsImageView rightView;
    private IMSettingManager themeSettingManager;
    private String appId;
    private String appName;
    private boolean backEnable = false;
    private TextView btnBack;
    private TextView btnClose;
    /**
     * Set just before the first load; onDestroy subtracts it from the current time to report how
     * long the page stayed open.
     */
    private long startTS = 0;
    /**
     * Set only when URI.create rejects the start url. refreshView then returns without reloading,
     * so the failed panel stays up.
     */
    private boolean illegalUrl = false; //url不合法的标识，true：非法 ， false：合法
    /**
     * Maps a page URL to the last title reported for it, so onPageFinished can restore the right
     * title after back navigation, when onReceivedTitle may not fire again.
     */
    private HashMap<String, String> titleMap = new HashMap<>();
    public static final String ACTION_VISIT_WEB = "com.beak.visitweb";
    /**
     * onCreate and refreshView add a Referer entry if it is missing, and pass the map as extra
     * headers on every explicit loadUrl.
     */
    public Map<String, String> wxExtraHeaders = new HashMap<>();
    /**
     * Collects the download ids that DownloadPopup reports back for this activity, in arrival
     * order.
     */
    private List<Long> downLoadList = new ArrayList<>();

    /**
     * Called at the end of every onPageFinished. Empty here, so a subclass can override it to
     * change title-bar buttons once a page is loaded.
     */
    protected void checkShowBackView() {
    }

    /**
     * Needs setContentView to have run first, because every lookup reads the inflated
     * inner_brower_layout.
     */
    private void findViews() {
        mFullscreenContainer = $(R.id.fullscreen_custom_content);
        mContentView = $(R.id.main_content);
        mWebView = $(R.id.webview_player);
        btnFailed = $(R.id.failed_btn);
        progressBar = $(R.id.progress_bar);
        failedPanel = $(R.id.failed_panel);
        // The mask is created last so that it is added after the layout children and draws on top
        // of them.
        createMaskView();
    }

    /**
     * Builds a full-size overlay that dims the page while the menu popup is open. It stays GONE
     * until showMenuPopup shows it, and the popup's dismiss listener hides it again.
     */
    private void createMaskView() {
        maskView = new View(this);
        RelativeLayout.LayoutParams maskViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB colour with roughly half alpha, so the page stays visible but dimmed under the
        // popup.
        maskView.setBackgroundColor(0x7f000000);
        maskView.setVisibility(View.GONE);
        maskView.setLayoutParams(maskViewLp);
        ((ViewGroup) getContentView()).addView(maskView);
    }

    /**
     * Enables remote WebView debugging only when a directory named adb-log exists under the app's
     * external files path, and only on KitKat or later, where the static switch exists.
     */
    private void initViews() {
        File file = new File(WhistleUtils.getExternalFilesPath() + File.separator + "adb-log");  //为了方便调试设置的目录
        boolean debugOpened = false;
        if (file.exists() && file.isDirectory()) {
            debugOpened = true;
        }
        if (debugOpened && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Worked example: with version name 5.1 and language zh, the final agent is the platform
        // agent followed by " fenvolix(5.1) wsi18n(zh)". Pages can read these tokens to detect the
        // host app, its version and its language.
        String newUserAgent = mWebView.getSettings().getUserAgentString() + USER_AGENT_WHISTLE + "(" + WhistleUtils.getVersionName(this) + ")";
        String newUserAgent2 = newUserAgent + " wsi18n(" + application.getLanguage() + ")";
        mWebView.getSettings().setUserAgentString(newUserAgent2);
        btnFailed.setOnClickListener(this);
    }

    /**
     * 设置左侧返回和关闭按钮
     */
    @Override
    protected View createLeftView() {
        // The left area holds two buttons. Back goes through onBackPressed, so it follows page
        // history, fullscreen and popup handling; Close calls finish directly and skips history.
        LinearLayout linearLayout = IphoneTitleBar.createLeftLayout(this);

        btnBack = (TextView) IphoneTitleBar.createBackButton(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        int vPadding = CommonUtils.dpToPx(this, 12.0F);
        int hPadding = CommonUtils.dpToPx(this, 16.0F);
        // Back gets no right padding so it sits close to the Close button; the vertical padding is
        // 12dp and the left padding 16dp.
        btnBack.setPadding(hPadding, vPadding, 0, vPadding);
        // Starts hidden; onLoadResource shows it only while the WebView has history to go back to.
        btnBack.setVisibility(View.GONE);

        btnClose = (TextView) IphoneTitleBar.createTextButton(this, R.string.close, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        btnClose.setTextColor(getResources().getColorStateList(R.color.title_bar_left_text_color_sel));
        btnClose.setPadding(vPadding, vPadding, vPadding, vPadding);
        linearLayout.addView(btnBack);

        linearLayout.addView(btnClose);
        return linearLayout;
    }

    /**
     * 设置右边三个小点
     */
    @Override
    protected View createRightView() {
        // The three-dot icon opens showMenuPopup; the 500 given to OnContinuousClickListener is
        // the same value used by every menu button below.
        rightView = IphoneTitleBar.createIconButton(this, WhistleIconFont.Icon.ico_menu_more_big, 20, R.color.select_gray_to_theme);
        rightView.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, CommonUtils.dpToPx(this, 16.0F), 0);
        rightView.setOnClickListener(new OnContinuousClickListener(500) {
            @Override public void onContinuousClick(View v) {
                showMenuPopup();
            }
        });
        return rightView;
    }


    public void setTitleBg(int titleBg) {
        titleContainer.setBackgroundColor(titleBg);
    }

    /**
     * The value "black" selects dark title text and icons plus a light status bar on API 23 and
     * later; any other value, null included, selects white text and icons with a dark status bar.
     * It needs createLeftView and createRightView to have run, because it recolours btnBack,
     * btnClose and rightView.
     */
    public void setTitleTheme(String theme) {
        if ("black".equals(theme)) {
            titleView.setTextColor(0xFF333333);
            rightView.getIcon().colorRes(R.color.select_gray_to_theme);
            btnClose.setTextColor(getResources().getColorStateList(R.color.select_gray_to_theme));
            btnBack.setTextColor(getResources().getColorStateList(R.color.select_gray_to_theme));
            // Index 0 is the left compound drawable, which this cast expects createBackButton to
            // have set as an IconicsDrawable icon.
            IconicsDrawable icon = (IconicsDrawable) btnBack.getCompoundDrawables()[0];
            icon.color(getResources().getColorStateList(R.color.select_gray_to_theme));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(this, true);
            }
        } else {
            titleView.setTextColor(0xFFFFFFFF);
            rightView.getIcon().colorRes(R.color.select_white_to_theme);
            btnClose.setTextColor(getResources().getColorStateList(R.color.select_white_to_theme));
            btnBack.setTextColor(getResources().getColorStateList(R.color.select_white_to_theme));
            IconicsDrawable icon = (IconicsDrawable) btnBack.getCompoundDrawables()[0];
            icon.color(getResources().getColorStateList(R.color.select_white_to_theme));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(this, false);
            }
        }
    }

    /**
     * Zero means no page-chosen colour, so setStatusBar falls back to the default style. A fully
     * transparent black (0) therefore cannot be requested through setStatusBarBg.
     */
    private int statusBarColor = 0;

    public void setStatusBarBg(int statusBarBg) {
        statusBarColor = statusBarBg;
        setStatusBar();
    }

    @Override
    protected void setStatusBar() {
        // Example: for 0x80FF0000 the alpha extracted is 0x80 (128), and it is passed along with
        // the full colour to StatusBarUtils.
        if (statusBarColor != 0) {
            int alpha = Color.alpha(statusBarColor);
            StatusBarUtils.setColor(this, statusBarColor, alpha);
        } else {
            super.setStatusBar();
        }
    }

    /**
     * Order matters here: extras are read before the layout, the views are found before settings
     * and clients are attached, and both clients are set before the first loadUrl so that even the
     * first page start is seen by them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // appId and appName stay null when no app_info extra is given. That hides the comment and
        // share menu items, stops appId-matched broadcasts from closing this page, and skips the
        // duration event in onDestroy.
        appInfo = (AppBean) intent.getSerializableExtra("app_info");
        if (appInfo != null) {
            appId = appInfo.getApp_id();
            appName = appInfo.getApp_name();
        }
        themeSettingManager = application.imSettingManager;
        setContentView(R.layout.inner_brower_layout);
        this.findViews();
        this.initViews();
        if (rightView != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title stays in the same
            // place when the menu is hidden.
            rightView.setVisibility(intent.getBooleanExtra("hide_right_view", false) ? View.INVISIBLE : View.VISIBLE);
        }
        // The bar's maximum of 100 matches the 0..100 progress values that onProgressChanged
        // passes through unchanged.
        setProgressBarVisibility(true);
        progressBar.setMax(100);

        // URI.create throws when the url is null or has bad syntax. The failure only shows the
        // failed panel and sets illegalUrl; the load below still runs with the value as given.
        try {
            url = URI.create(url).toString();
        } catch (Exception e) {
            e.printStackTrace();
            failedPanel.setVisibility(View.VISIBLE);
            illegalUrl = true;
        }
        // Removes three interface names that some platform WebView versions register on their own,
        // before the app's own two bridges are added below.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setAllowFileAccess(true);
        mSettings.setGeolocationEnabled(true);
        // With multiple windows on, window.open and target=_blank links reach onCreateWindow below
        // instead of loading in place.
        mSettings.setSupportMultipleWindows(true);

        // Pinch zoom stays enabled through the two calls below, while the on-screen zoom buttons
        // are hidden on API 11 and later.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            mSettings.setDisplayZoomControls(false);
        }
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportZoom(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        // DOM storage, the database path and the app cache all share
        // WhistleUtils.getWebStorageDir, so stored page data is kept in one directory.
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabasePath(WhistleUtils.getWebStorageDir());
        mSettings.setAppCacheEnabled(true);
        mSettings.setAppCachePath(WhistleUtils.getWebStorageDir());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(0);
        }

        // Any link the WebView treats as a download goes to DownloadHandler, which shows
        // DownloadPopup instead of opening the file.
        mWebView.setDownloadListener(new DownloadHandler());


        // BrowserProxy gets this activity, the WebView and the appId. Pages reach it as
        // __nativeWhistleProxy, and onDestroy releases it.
        browserProxy = new BrowserProxy(this, mWebView, appId);
        mWebView.addJavascriptInterface(browserProxy, "__nativeWhistleProxy");

        // Exposes JsBridge as WhistleBrowser so pages can call close, close(json) and
        // openFeedback.
        mWebView.addJavascriptInterface(new JsBridge(), "WhistleBrowser");
        mChromeClient = new WebChromeClient() {

            // The code's own comment names 1 as portrait; onHideCustomView restores this value
            // when fullscreen ends.
            final int initialFlag = 1; // 1 : 竖屏  ; 0 : 横屏
            private WebChromeClient.CustomViewCallback customViewCallback;
            private int savedOrientation = initialFlag;


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The two-argument form always requests landscape, then hands over to the
                // three-argument override, which does the actual attach.
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                this.onShowCustomView(view, savedOrientation, callback);
                super.onShowCustomView(view, callback);
            }


            // Returning true means this code owns filePathCallback and must call onReceiveValue
            // exactly once, with null on cancel, or the page's picker will not open again.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                AppLogger.debug(TAG, "onShowFileChooser   choose file for api level >= 21");

                if (Arrays.toString(fileChooserParams.getAcceptTypes()).contains("image")) {
                    application.imageManager.selectMode = "mode_only_image";
                    // Up to 9 images in multiple-selection mode and 1 otherwise; selectMode is set
                    // first so the picker lists images only.
                    application.imageManager.selectImages(InnerBrowser.this, FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode() ? 9 : 1, new ImageManager.ImageSelectCallback() {

                        @Override
                        public void onImageSelected(String str, ArrayList<LocalImageInfo> localImages) {
                            // An empty or null selection is reported as null, which the WebView
                            // treats as a cancelled choice.
                            if (CommonUtils.isListNullOrEmpty(localImages)) {
                                filePathCallback.onReceiveValue(null);
                            } else {
                                List<Uri> uriList = new ArrayList<Uri>();
                                for (LocalImageInfo info : localImages) {
                                    uriList.add(WhistleUtils.getFileUri(InnerBrowser.this, info.getImagePath()));
                                }
                                Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                                filePathCallback.onReceiveValue(uris);
                                AppLogger.debug(TAG, "img selected --> " + Arrays.toString(uris));
                            }
                            // Clears the shared ImageManager selection after each pick so the next
                            // picker, here or anywhere else, starts empty.
                            application.imageManager.clearSelection();
                        }
                    });
                } else {
                    FileChooserHelper.openFileChooser(InnerBrowser.this, filePathCallback, false);
                }
                return true;
            }

            // For Android >= 4.1
            public void openFileChooser(final ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
                AppLogger.debug(TAG, "openFileChooser   choose file for api level < 21");

                // Older-platform form of the picker hook, called by name with no @Override. It
                // hands back one Uri at most, so image requests are limited to a single picture.
                if (acceptType != null && acceptType.contains("image")) {
                    application.imageManager.selectMode = "mode_only_image";
                    application.imageManager.selectImages(InnerBrowser.this, 1, new ImageManager.ImageSelectCallback() {

                        @Override
                        public void onImageSelected(String str, ArrayList<LocalImageInfo> localImages) {
                            if (CommonUtils.isListNullOrEmpty(localImages)) {
                                uploadCallback.onReceiveValue(null);
                            } else {
                                uploadCallback.onReceiveValue(WhistleUtils.getFileUri(InnerBrowser.this, localImages.get(0).getImagePath()));
                                AppLogger.debug(TAG, "img selected --> " + localImages.get(0).getImagePath());
                            }
                            application.imageManager.clearSelection();
                        }
                    });
                } else {
                    FileChooserHelper.openFileChooser(InnerBrowser.this, uploadCallback, true);
                }
            }

            // Asks for coarse location through the activity's permission flow; the callback's
            // third argument, false, means the page's grant or denial is not remembered, so the
            // prompt repeats for each request.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                requestPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionActivity.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void onDenied(Context context, List<String> permissions) {
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public boolean onNeverAsk(List<String> permissions) {
                        return true;
                    }
                });
            }

            // Page console output is logged at error level together with its source and line, so
            // it shows up under the normal log filter.
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                AppLogger.error(TAG, "ConsoleMessage  sourceId:" + sourceID + "  lineNumber:" + lineNumber + "===>" + message);
            }

            /**
             * 当WebView进入全屏模式时激发此方法
             *
             * @param view     请求全屏的View对象，可能是一个包含了自定义视图内容的容器
             */
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // Runs for both entry points. A second custom view while one is shown is refused
                // through its own callback. Otherwise the window goes fullscreen, the injected
                // status-bar view is removed, and the view is attached and recorded along with its
                // callback.
                AppLogger.debug(TAG, "onShowCustomView   view : " + view + "     parent:" + view.getParent());
                setFullScreen(true);
                // The title bar has already been hidden by setFullScreen(true) above, before this
                // branch decides whether to accept the view.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                } else if (getPhoneAndroidSDK() >= 14) {
                    setFullScreen();
                    // Removes the view tagged StatusBarView.TAG from the decor so it cannot cover
                    // the top of the fullscreen video.
                    ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                    View statusBar = decor.findViewWithTag(StatusBarView.TAG);
                    if (statusBar != null) {
                        decor.removeView(statusBar);
                    }
                    mFullscreenContainer.addView(view);
                    mCustomView = view;
                    customViewCallback = callback;
                    // The value stored here is not used on exit, because onHideCustomView first
                    // sets savedOrientation back to initialFlag (1) and then applies it.
                    savedOrientation = getRequestedOrientation();
                    mFullscreenContainer.setVisibility(View.VISIBLE);
                    // A redraw of mCustomView is posted 1500 ms later on the main looper; the null
                    // check skips it if fullscreen ended in the meantime.
                    setRequestedOrientation(requestedOrientation);

                    // 延迟重绘全屏视图
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomView != null) {
                                mCustomView.invalidate();
                            }
                        }
                    }, 1500);


                }


            }


            /**
             * 当WebView全屏模式时销毁此方法
             */
            @Override
            public void onHideCustomView() {
                // Reverses onShowCustomView: the title bar comes back, the fullscreen flags are
                // cleared, the status-bar colour is reapplied, the view is detached and the stored
                // callback is told. The null check makes a second call do nothing, which matters
                // because onBackPressed calls this method directly.
                AppLogger.debug(TAG, "onHideCustomView  enter");
                setFullScreen(false);

                if (mCustomView != null) {
                    savedOrientation = initialFlag;
                    quitFullScreen();
                    // setStatusBar reapplies a colour set through setStatusBarBg, or the base
                    // style when none was set.
                    setStatusBar(); // 恢复状态栏颜色


                    mCustomView.setVisibility(View.GONE);
                    mFullscreenContainer.removeView(mCustomView);
                    mCustomView = null;
                    mFullscreenContainer.setVisibility(View.GONE);
                    // An exception thrown by the web engine's callback is caught and logged so
                    // leaving fullscreen still completes.
                    try {
                        customViewCallback.onCustomViewHidden();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "crash -- " + e.getMessage());
                    }


                    // The normal content is redrawn 1500 ms later, after the window has settled
                    // from the flag and orientation changes.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContentView != null) {
                                mContentView.invalidate();
                            }
                        }
                    }, 1500);

                    setRequestedOrientation(savedOrientation);


                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                AppLogger.info(TAG, "onProgressChanged newProgress = " + newProgress);
                // WebView reports 0..100, which fits the bar's maximum set in onCreate.
                progressBar.setProgress(newProgress);
            }

            // A page that calls window.close() closes the whole activity, not just a child window.
            @Override
            public void onCloseWindow(WebView window) {
                AppLogger.info(TAG, "onCloseWindow");
                super.onCloseWindow(window);
                finish();
            }


            // The child WebView is never added to the screen. It only catches its first navigation
            // and loads that URL into the main WebView, so every popup opens in place.
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                WebView childView = new WebView(InnerBrowser.this);
                childView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String childUrl) {
                        AppLogger.debug(TAG, "mWebView load child view url：" + childUrl);
                        mWebView.loadUrl(childUrl);
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(childView);
                // Sending the message completes the transport handshake; without it the child
                // WebView would never receive the page.
                resultMsg.sendToTarget();
                return true;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppLogger.debug(TAG, "onJsAlert    message:" + message + "     url:" + url);
                // The dialog is titled with the page URL. The JsResult is settled on both paths,
                // confirm on the button and cancel on back or outside tap, because the page's
                // script stays blocked until one of them is called.
                new AlertDialog.Builder(InnerBrowser.this).setTitle(url).setMessage(message).setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }


                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String titleText) {
                super.onReceivedTitle(view, titleText);
                AppLogger.debug(TAG, "onReceivedTitle --> " + titleText);
                // Stored under the view's current URL so that onPageFinished can put this title
                // back later.
                titleMap.put(view.getUrl(), titleText);
                setIphoneTitle(titleText);

            }


        };


        mClient = new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load; no page is shown for a failing
                // certificate.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.info(TAG, "mSetting.support = " + mSettings.supportMultipleWindows());
                // Lets network images load again after onPageStarted blocked them, so a page's
                // images are fetched only once its document has finished.
                mSettings.setBlockNetworkImage(false);
                if (!mSettings.getLoadsImagesAutomatically()) {
                    mSettings.setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                // The window.Whistle&& guard makes this a no-op on pages that did not define
                // Whistle, so it does not throw there.
                invokeJS(mWebView, "window.Whistle&&Whistle.__onReady();");

                // removeCallbacks removes every pending copy of timeoutRunnable, including extra
                // ones posted by redirects that each started a page.
                wvHandler.removeCallbacks(timeoutRunnable);

                // Uses the title recorded in onReceivedTitle, if any, for the URL now shown.
                String titleText = titleMap.get(view.getUrl());
                if (titleText != null) {
                    setIphoneTitle(titleText);
                }

                checkShowBackView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AppLogger.debug(TAG, "onReceivedError   errorCode: " + errorCode + "    description: " + description + "   failingUrl: " + failingUrl);

                // Shows the failed panel; its button calls refreshView, and onBackPressed hides it
                // again after a successful goBack.
                failedPanel.setVisibility(View.VISIBLE);

                wvHandler.removeCallbacks(timeoutRunnable);
                AppLogger.debug("testTimeout", "onReceivedError    description : " + description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.info(TAG, "onPageStarted " + url);
                // Network images are held back until onPageFinished turns them back on.
                mSettings.setBlockNetworkImage(true);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                mCurrentUrl = url;
                // Every page start arms the 90-second check. onPageFinished, onReceivedError and
                // onDestroy disarm it.
                wvHandler.postDelayed(timeoutRunnable, THRESHOLD_TIMEOUT);
                AppLogger.debug("testTimeout", "onPageStarted");
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Checked in a fixed order: the Alipay SDK's PayTask interceptor, the weixin pay
                // scheme, platformapi startApp links, then cookie sync and the external schemes.
                // Returning true keeps the URL out of the WebView; false lets it load as normal.
                AppLogger.info(TAG, "shouldOverrideUrlLoading " + url + " ---- Host:" + Uri.parse(url).getHost());

                // 优先拦截支付宝等支付请求，开始支付流程；不拦截返回false
                boolean ipay = new PayTask(InnerBrowser.this).payInterceptorWithUrl(url, true,
                        new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // The payment result carries a return URL. When it is not empty it
                                // is loaded on the UI thread, because this callback may run off
                                // it.
                                final String url = result.a;
                                if (!TextUtils.isEmpty(url)) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            view.loadUrl(url);
                                        }
                                    });
                                }

                            }
                        });
                // A URL the payment interceptor accepted is not loaded by the WebView.
                if (ipay) {
                    return true;
                }

                // 微信h5支付跳转
                if (url.startsWith("weixin://wap/pay?")) {
                    // Opens the pay URL in whatever app handles it. A failure is only logged, and
                    // true is still returned so the WebView never tries to load this scheme.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "是不是没安装微信？ " + e.getMessage());
                    }
                    return true;
                } else if ((Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) ||
                        url.contains("platformapi/startApp")) {

                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component drops any explicit target written into the URI,
                        // so the system resolves the intent from its action, data and the
                        // BROWSABLE category.
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // 同步cookie
                synCookies(url);

                // The session cookie is refreshed before each navigation the WebView keeps.
                // mailto:, geo:, tel: and custom schemes then go to an external app; if no app can
                // take one, false lets the WebView try it.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || isCustomScheme(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Plain http(s) pages and any link whose external launch failed load inside the
                // WebView.
                return false;
            }


            private boolean isCustomScheme(String url) {
                boolean isSpecial = false;

                if (!TextUtils.isEmpty(url)) {
                    try {
                        boolean cannotGo = url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp");
                        if (!cannotGo) {
                            if (url.contains("://")) {
                                isSpecial = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                return isSpecial;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                AppLogger.info(TAG, "onLoadResource view " + view + "url :" + url);
                super.onLoadResource(view, url);
                AppLogger.info(TAG, "onLoadResource end");
                // Updated on every loaded resource, so the back button follows canGoBack as
                // history changes.
                if (btnBack != null) {
                    btnBack.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                AppLogger.info(TAG, "WebResourceResponse " + url);
                if (url.startsWith("wslocal://")) {

                    String imgPath = url.replace("wslocal://", "").replace("&mediaType=image", "").replace("&mediaType=video", "");

                    // A path known to ImageManager is swapped for its mapped local file; an
                    // unknown path is used as a raw file path.
                    String localPath = application.imageManager.getLocalPath(imgPath);
                    File img = null;
                    if (localPath == null) {
                        img = new File(imgPath);
                        // Raw paths that resolve inside the app's own data directory are not
                        // served and fall back to default handling.
                        if (isInPrivateDir(img)) {
                            return super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        File old_img = new File(localPath);
                        img = old_img;
                    }


                    FileInputStream picIs;
                    try {
                        // A missing file, or one that disappears before it is opened, falls back
                        // to default handling instead of returning an empty response.
                        picIs = img.exists() ? new FileInputStream(img) : null;
                        if (picIs != null) {
                            WebResourceResponse pic = new WebResourceResponse("image/*", "UTF-8", picIs);
                            return pic;
                        } else {

                            return super.shouldInterceptRequest(view, url);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                        return super.shouldInterceptRequest(view, url);
                    }


                }
                return super.shouldInterceptRequest(view, url);
            }
        };

        mWebView.setWebChromeClient(mChromeClient);
        mWebView.setWebViewClient(mClient);

        // The open-duration timer starts here, before the first load.
        startTS = System.currentTimeMillis();

        String pUrl = null;
        if (savedInstanceState != null) {
            pUrl = savedInstanceState.getString("url");
        }
        // An intent url takes priority over the saved-state url; when both are empty, mCurrentUrl
        // stays null.
        if (!TextUtils.isEmpty(url))
            mCurrentUrl = url;
        else if (!TextUtils.isEmpty(pUrl))
            mCurrentUrl = pUrl;

        // The session cookie has to be in place before the first request, because later syncing
        // only happens in shouldOverrideUrlLoading.
        synCookies(mCurrentUrl);
        AppLogger.info(TAG, "onCreate   browser:" + this.toString() + "      url:" + mCurrentUrl);

        // The Referer is only added when missing, so a value already in the map is kept.
        if (!wxExtraHeaders.containsKey("Referer")) {
            wxExtraHeaders.put("Referer", "https://lightapp.campus.example");
        }

        mWebView.loadUrl(mCurrentUrl, wxExtraHeaders);

        // Only image hits with a non-empty extra, which is the image URL, open LongPressMenu.
        // Returning false lets the WebView's own long-press handling run as well.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                WebView w = (WebView) v;
                WebView.HitTestResult result = w.getHitTestResult();
                AppLogger.error(TAG, "getExtra = " + result.getExtra() + "\t\t Type = " + result.getType());
                if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) && !TextUtils.isEmpty(result.getExtra())) {
                    LongPressMenu menu = new LongPressMenu(InnerBrowser.this, result.getExtra());
                    menu.show();
                }
                return false;
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // These four local actions are handled in mReceiver and unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(mReceiver,
                "com.prirarix.whistle.action_show_ip_reject_alert",
                "com.prirarix.whistle.action_receive_app_disable",
                "com.prirarix.whistle.action_refresh_browser",
                "com.prirarix.whistle.action_app_back_foreground_changed"
       );
    }


    /**
     * If the page has not reached 100 percent 90 seconds after its last start, the failed panel
     * and a timeout toast are shown. The WebView is left as it is, so a late finish can still show
     * the page behind the panel.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.debug("testTimeout", "runnable run, progress : " + mWebView.getProgress());

            if (mWebView != null && mWebView.getProgress() < 100) {
                AppLogger.debug("testTimeout", "runnable run method, show failed panel!");

                failedPanel.setVisibility(View.VISIBLE);
                WhistleToast.makeText(application, R.string.url_load_timeout, 0).show();
            }
        }

    };


    /**
     * 强制手动同步cookie
     *
     * @param url 同步http://xxx的url，不需要参数Cookie
     */
    public void synCookies(String url) {
        // The default user is detected by identity and gets an empty cookie value; any other user
        // sends their skey.
        UserBean currentUser = application.getCurrentUser();
        String bean = currentUser == UserBean.getDefaultUser() ? "" : currentUser.getSkey();
        AppLogger.debug(TAG, "cookie is " + bean);
        // createInstance must run before CookieSyncManager.getInstance below, which fails if no
        // instance was created.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieName = application.feedbackHelper.getCookieName();
        if (TextUtils.isEmpty(".campus.example")) {
        }
        // Writes one cookie for the given URL, named by feedbackHelper, with path / and a fixed
        // parent domain, so every host under that domain receives it.
        cookieManager.setCookie(url, cookieName + "=" + bean + ";path=/;domain=" + ".campus.example");
        // Flushes the cookie store so the cookie is there before the WebView's next request.
        CookieSyncManager.getInstance().sync();
        AppLogger.debug(TAG, "cookie get from cookieManager is " + cookieManager.getCookie(url));

    }

    /**
     * With no network it only shows a toast. Otherwise it reloads the WebView's current URL, not
     * the one it started with, after 100 ms on the main handler, having cleared the view, hidden
     * the failed panel and emptied the cache.
     */
    private void refreshView() {
        if (!WhistleUtils.isNetworkAvailable(application)) {
            WhistleToast.makeText(application, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        application.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.clearView();
                // For a start url that could not be parsed, the view is cleared but nothing
                // reloads and the failed panel stays.
                if (illegalUrl == true) {
                    return;
                } else {
                    failedPanel.setVisibility(View.GONE);
                }
                // Passing true also clears the disk cache, so the reload fetches every resource
                // from the network.
                mWebView.clearCache(true);
                if (!wxExtraHeaders.containsKey("Referer")) {
                    wxExtraHeaders.put("Referer", "https://lightapp.campus.example");
                }
                // The Referer header is added again because loadUrl with headers only sends what
                // is in the map.
                mWebView.loadUrl(mWebView.getUrl(), wxExtraHeaders);
            }
        }, 100);
    }


    /**
     * Hides the system status bar for fullscreen video; quitFullScreen undoes it.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well, so content is laid out inside the normal
        // window bounds again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Turns a WebView download into a DownloadPopup request carrying the URL, content disposition,
     * MIME type and the WebView's cookies for that URL, so downloads behind a login keep the
     * session.
     */
    final class DownloadHandler implements DownloadListener {

        public DownloadHandler() {

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            AppLogger.error("onDownloadStart", "onDownloadStart: url - " + url + " -- userAgent --" + userAgent
                    + "  -- cd --> " + contentDisposition + "  --- mime  --> " + mimetype
                    + "  -- length --> " + contentLength);

            DownloadPopup.DownloadRequest downloadRequest = new DownloadPopup.DownloadRequest();

            String cookies = CookieManager.getInstance().getCookie(url);
            Map<String, String> requestHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(cookies)) {
                requestHeaders.put("Cookie", cookies);
            }

            // 1. 获取链接
            downloadRequest.url = url;
            // 2. 获取头部
            downloadRequest.contentDisposition = contentDisposition;
            // 3. mimeType
            downloadRequest.mimeType = mimetype;
            // 4. cookie
            downloadRequest.headers = requestHeaders;

            // 5. 回调，下载id回调
            InnerBrowser activity = InnerBrowser.this;
            DownloadPopup.DownloadCallback callback = new DownloadPopup.DownloadCallback() {
                @Override public void onDownloadId(long downloadId) {
                    // An id of -1 means no download was queued. Any other id is recorded and
                    // handed to DownloadService.
                    if(downloadId != -1){
                        downLoadList.add(downloadId);
                        Intent intent = new Intent();
                        intent.setClass(InnerBrowser.this, DownloadService.class);
                        intent.putExtra("downloadId", downloadId);
                        InnerBrowser.this.startService(intent);
                    }
                }
            };

            // A fresh popup is built for each download and replaces the previous one stored in
            // downLoadPopup.
            downLoadPopup = DownloadPopup.Builder.build(activity)
                    .request(downloadRequest)
                    .callback(callback)
                    .constructorPopup();

            downLoadPopup.show();
        }


    }

    /**
     * Hides or shows the title bar. runOnUiThread lets the chrome callbacks call it from any
     * thread.
     */
    public void setFullScreen(boolean fullScreen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreen) {
                    titleContainer.setVisibility(View.GONE);
                    getContentView().invalidate();
                } else {
                    titleContainer.setVisibility(View.VISIBLE);
                    getContentView().invalidate();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            // The WebView is detached from its parent before destroy so it does not remain in the
            // view tree.
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }


        // Released after the WebView is destroyed, so no page calls can still reach the proxy.
        if (browserProxy != null)
            browserProxy.onDestroy();
        // Cancels a pending timeout so it cannot show the panel or a toast after the activity is
        // gone.
        wvHandler.removeCallbacks(timeoutRunnable);
        AppLogger.debug(TAG, "activity onDestroy");

        if (!TextUtils.isEmpty(appName)) {
            // Example: a page open for 65 seconds reports 65000 ms. The int cast keeps the value
            // exact up to about 24.8 days.
            AnalyticsHelper.onDurationEvent(this, "011", AnalyticsHelper.eventParams(appName), (int) (System.currentTimeMillis() - startTS));
        }
        // Matches the registerActions call at the end of onCreate.
        LocalBroadcastUtils.unregisterReceiver2(mReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Resumes the WebView's timers and scripts along with the activity.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Only when finishing: the page is swapped for about:blank and the layout replaced, so
            // scripts and media stop before onDestroy tears the WebView down.
            if (isFinishing()) {
                mWebView.loadUrl("about:blank");
                setContentView(new FrameLayout(this));
            }
        }

        AppLogger.debug(TAG, "activity onPause");

    }

    /**
     * Created when the activity is constructed, so it posts to the main looper; it is used only
     * for timeoutRunnable.
     */
    private Handler wvHandler = new Handler();

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.info(TAG, "onRestoreInstanceState " + mCurrentUrl);
        // This runs after onCreate has already loaded a page, so it only changes what the next
        // onSaveInstanceState will store.
        mCurrentUrl = savedInstanceState.getString("url");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The last started page is saved so that onCreate can reopen it if the intent has no url.
        outState.putString("url", mCurrentUrl);
        AppLogger.info(TAG, "onSaveInstanceState " + mCurrentUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        AppLogger.info(TAG, "back key pressed");
        // Back is handled in priority order: leave fullscreen video, close the menu popup, step
        // back in page history, then close the activity.
        if (mCustomView != null) {
            mChromeClient.onHideCustomView();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            // The failed panel is hidden because the page gone back to may have loaded normally.
            failedPanel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Loading stops as soon as finish is requested, before the activity is destroyed.
        if (mWebView != null)
            mWebView.stopLoading();
    }


    @Override
    public void onClick(View v) {
        // Only the failed panel's retry button is registered with this listener.
        if (v.getId() == R.id.failed_btn) {
            refreshView();
        }
    }


    /**
     * Opens the current page in an outside app through ACTION_VIEW. A null URL or no app to handle
     * it shows the same failure toast.
     */
    private void startDefaultBrowser() {
        String url = mWebView.getUrl();
        if (url == null) {
            AppLogger.error("mq", "url data error, url is null");
            WhistleToast.makeText(this, R.string.open_browser_failed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // NEW_TASK starts the outside app in its own task rather than stacking it on this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri browserViewUri = Uri.parse(url);
            intent.setData(browserViewUri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                WhistleToast.makeText(this, R.string.open_browser_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * True when the file's canonical path is the app's data directory or lies inside it. Canonical
     * paths resolve symlinks and "..", so a path such as the data dir followed by /../<pkg>/x
     * still counts.
     */
    private boolean isInPrivateDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling directory such as the data dir plus an extra
            // "x" at the end of its name from counting as inside.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as private, so shouldInterceptRequest does not
            // serve it.
            return true;
        }
    }

    /**
     * Returns the platform API level; onShowCustomView needs 14 or above to attach a fullscreen
     * view.
     */
    public static int getPhoneAndroidSDK() {
        int phoneSDK = 0;
        try {
            phoneSDK = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return phoneSDK;
    }

    /**
     * Page-facing methods exposed as WhistleBrowser. JavaScript interface methods run on a WebView
     * background thread, not the UI thread.
     */
    private final class JsBridge {

        /**
         * Lets a page close the browser with no data passed back.
         */
        @JavascriptInterface
        public void close() {
            finish();
        }

        /**
         * The work is posted to the main handler, so the user update and finish run on the UI
         * thread. finally means the browser closes even when the JSON cannot be parsed, but in
         * that case the user is not saved.
         */
        @JavascriptInterface
        public void close(final String param) {
            application.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jo = new JSONObject(param);
                        String bind_phone = CommonUtils.optString(jo, "bind_phone");
                        UserBean userBean = application.getCurrentUser();
                        String phone1 = userBean.getCelphone();
                        String phone2 = userBean.getCelphone_two();
                        String phone3 = userBean.getPhone_cornet();
                        String phone4 = userBean.getPhone_cornet_two();
                        // An empty or missing bind_phone leaves the numbers untouched, though the
                        // user is still saved and the update broadcast still sent.
                        if (!TextUtils.isEmpty(bind_phone)) {
                            // When the user had no bound phone, the existing numbers move down one
                            // slot before the new number takes the primary slot: celphone to
                            // celphone_two, celphone_two to celphone_three, and the same for the
                            // cornet numbers.
                            if (!userBean.hasBindPhone()) {
                                if (!TextUtils.isEmpty(phone1)) {
                                    userBean.setCelphone_two(phone1);
                                }
                                if (!TextUtils.isEmpty(phone3)) {
                                    userBean.setPhone_cornet_two(phone3);
                                }
                                if (!TextUtils.isEmpty(phone2)) {
                                    userBean.setCelphone_three(phone2);
                                }
                                if (!TextUtils.isEmpty(phone4)) {
                                    userBean.setPhone_cornet_three(phone4);
                                }
                            }
                            // The bound number always becomes the primary phone and the verify
                            // flag becomes 1, whatever the earlier state.
                            userBean.setCelphone(bind_phone);
                            userBean.setVerify_phone_flag(1); // 当从webview关闭时，用户已经绑定了，所以值为1
                        }

                        // Persists the user, and the broadcast that follows lets other screens
                        // refresh their profile data.
                        application.saveUser(userBean);
                        LocalBroadcastUtils.sendAction("com.prirarix.action_need_update_my_info_changed");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } finally {
                        finish();
                    }
                }
            });
        }

        /**
         * Opens the feedback screen over this browser and counts the event with domain parameters.
         */
        @JavascriptInterface
        public void openFeedback() {
            application.feedbackHelper.open(InnerBrowser.this);
            AnalyticsHelper.onCountEventWithParams(InnerBrowser.this, "019", AnalyticsHelper.domainParams());
        }
    }

    /**
     * Runs script by loading a javascript: URL, which works on every API level but returns no
     * result.
     */
    public static void invokeJS(WebView webView, String script) {
        String url = "javascript:" + script;
        webView.loadUrl(url);
    }

    private void evaluateJS(WebView webView, String script) {
        String url = "javascript:" + script;
        // From KitKat on, evaluateJavascript runs the script without a navigation; the null
        // callback drops the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url, null);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Only logs the change; the WebView and fullscreen state are left as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.debug(TAG, "onConfigurationChanged   " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles four local actions. The first two act only when the broadcast's id equals this
     * page's non-empty appId, so a browser opened without app_info ignores them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_show_ip_reject_alert")) {
                String appId = intent.getStringExtra("appId");
                if (!TextUtils.isEmpty(InnerBrowser.this.appId) && InnerBrowser.this.appId.equals(appId)) {
                    String notice = intent.getStringExtra("notice");
                    try {
                        // If decoding fails, the notice is shown as received.
                        notice = URLDecoder.decode(notice);
                    } catch (Exception e) {
                    }
                    // The single-button dialog's close action finishes the browser, so the page
                    // cannot be used once its access is rejected.
                    WhistleUtils.createSingleButtonDialog(InnerBrowser.this, getString(R.string.tips), notice, getString(R.string.close), false, new OnContinuousClickListener() {
                        @Override
                        public void onContinuousClick(View v) {
                            finish();
                        }
                    });
                }
            } else if (intent.getAction().equals("com.prirarix.whistle.action_receive_app_disable")) {
                // Unlike the reject alert, this action carries the app id in the "data" extra.
                String id = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(InnerBrowser.this.appId) && InnerBrowser.this.appId.equals(id)) {
                    AppStateUtils.showAppDisabled(InnerBrowser.this, appId, new OnContinuousClickListener() {
                        @Override public void onContinuousClick(View v) {
                            finish();
                        }
                    });
                }
            } else if (intent.getAction().equals("com.prirarix.whistle.action_refresh_browser")) {
                // Same path as the menu refresh: network check, delayed cache clear, then reload
                // of the current URL.
                refreshView();
            }else if("com.prirarix.whistle.action_app_back_foreground_changed".equals(intent.getAction())){
                // "data" true means the app went to the background. The page is told through
                // Whistle.onAppStateChange if it defines Whistle.
                boolean isBackGround = intent.getBooleanExtra("data", false);

                if(isBackGround){
                    evaluateJS(mWebView, "window.Whistle&&Whistle.onAppStateChange('" + "background" + "');");
                }else{
                    evaluateJS(mWebView, "window.Whistle&&Whistle.onAppStateChange('" + "foreground" + "');");
                }

            }
        }
    };

    /**
     * Builds a new bottom menu on each call and keeps it in popupWindow so onBackPressed can
     * dismiss it. The mask is shown while it is open, and the dismiss listener hides the mask
     * again.
     */
    public void showMenuPopup(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_inner_browser_menu, null);
        View refreshBtn = contentView.findViewById(R.id.btn_refresh);
        View browserBtn = contentView.findViewById(R.id.btn_default_browser);
        View commentBtn = contentView.findViewById(R.id.btn_comment);
        View shareBtn = contentView.findViewById(R.id.btn_share);
        // The constructor asks for focus, but setFocusable(false) then turns it off, so touches
        // outside the popup go to the mask view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popup_bottom_anim_style);
        popupWindow.setFocusable(false);
        refreshBtn.setOnClickListener(new OnContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                refreshView();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        browserBtn.setOnClickListener(new OnContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                startDefaultBrowser();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // 评论
        boolean commentOpen = application.cloudConfig != null && application.cloudConfig.isAppCommentOpen();
        // Comments need both an appId and the cloud-config switch; share needs only an appId.
        commentBtn.setVisibility(!TextUtils.isEmpty(appId) && commentOpen ? View.VISIBLE : View.GONE);
        commentBtn.setOnClickListener(new OnContinuousClickListener(500) {
            @Override public void onContinuousClick(View v) {
                Intent intent = new Intent(InnerBrowser.this, AppCommentActivity.class);
                intent.putExtra("app_id", appId);
                startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(InnerBrowser.this, "115", AnalyticsHelper.eventParams(appName));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // 转发
        shareBtn.setVisibility(!TextUtils.isEmpty(appId) ? View.VISIBLE : View.GONE);
        shareBtn.setOnClickListener(new OnContinuousClickListener(500) {
            @Override public void onContinuousClick(View v) {
                Intent shareIntent = new Intent(InnerBrowser.this, ContactsActivity.class);
                shareIntent.putExtra("start_for", 3);
                shareIntent.putExtra("is_for_reply", true);
                shareIntent.putExtra("app_id", appId);
                shareIntent.putExtra("app_name", appName);
                // appInfo is set whenever appId is, because appId is only read from app_info, so a
                // visible share button always has these fields to read.
                shareIntent.putExtra("app_url", appInfo.getUrl());
                shareIntent.putExtra("app_icon_url", appInfo.getIcon());
                startActivity(shareIntent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        // The mask takes every touch and dismisses the popup, so the page under it cannot be
        // tapped while the menu is open.
        maskView.setVisibility(View.VISIBLE);
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        // Shown before the dismiss listener is set; the listener still applies to the later
        // dismiss.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });

    }

}
