/*
 * Hosts a web page inside an activity. It reads the target URL and an optional app record from the
 * launching intent, configures a WebView with two JavaScript bridges, writes the user's cookies,
 * and then loads the page either directly or after the view model returns the app's page-view
 * record. WebViewClient callbacks drive the progress bar, a 90-second timeout, the failed panel,
 * payment and external-scheme hand-offs, and an optional lang=en query parameter. The
 * WebChromeClient handles titles, file choosers, alerts, popup windows and fullscreen video.
 * Fields such as mCurrentUrl, isUrlAppendLanguageParam, clearHistory, mCustomView and
 * wxExtraHeaders are written by one callback and read by others, so onCreate must run initView,
 * initWebView, initData and initListener in that order.
 */
package com.prirarix.whistle.module.browser.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebViewCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.mikepenz.iconics.view.IconicsImageView
import com.prirarix.baselib.widget.IphoneTitleBar
import com.prirarix.baselib.widget.StatusBarView
import com.prirarix.baselib.widget.WhistleIconFont
import com.prirarix.whistle.BuildConfig
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.IphoneTitleBarActivity
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.common.entity.AppPVBean
import com.prirarix.whistle.common.entity.UserBean
import com.prirarix.whistle.common.manager.IMSettingManager
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.appcenter.view.AppCommentActivity
import com.prirarix.whistle.module.browser.sdk.BrowserProxy
import com.prirarix.whistle.module.browser.utils.BrowserUtils
import com.prirarix.whistle.module.browser.utils.PhoneBrand
import com.prirarix.whistle.module.contact.view.ContactsActivity

import app.util2.LocalBroadcastUtils
import app.listener.ContinuousClickListener
import app.platform.base.permission.PermissionUtils
import app.page.SimplePresenter
import app.prefs.AppConfig
import app.widget.BottomToast
import app.notice.util.AnalyticsHelper
import app.notice.util.AppLogger
import app.notice.util.DownloadRequest
import app.notice.util.UiUtils
import app.ui.binding.WebPageBinding
import app.browser.callback.BindInfoUpdater
import app.browser.callback.BrowserFinisher
import app.browser.callback.CustomViewInvalidator
import app.browser.callback.ImageChooseCallback
import app.browser.callback.ImagePickCallback
import app.browser.callback.InnerBrowserHolder
import app.browser.callback.JsCancelListener
import app.browser.callback.JsConfirmListener
import app.browser.callback.PayResultCallback
import app.browser.callback.BindingInvalidator
import app.browser.popup.DownloadState
import app.browser.popup.ImagePreviewPopup
import browser.url.AppUrlHelper
import browser.url.FileChooser
import app.notice.util.CommonUtils
import com.prirarix.baselib.widget.StatusBarUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URI
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Registered with ARouter under /core/browser. Whatever the url field holds on entry, onCreate
 * overwrites it with the "url" intent extra.
 */
@Route(path = "/core/browser")
open class InnerBrowser
    : IphoneTitleBarActivity<Any, SimplePresenter<Any>>(), View.OnClickListener {
    companion object {
        @JvmField
        val TAG = InnerBrowser::class.java.simpleName

        /**
         * Delay in milliseconds before timeoutRunnable checks load progress: 90 * 1000 = 90000 ms,
         * which is 90 seconds.
         */
        const val THRESHOLD_TIMEOUT: Int = 90 * 1000
        /**
         * Appended to the WebView's default user agent, followed by the app version name in
         * parentheses and wsi18n(language), so pages can recognise this host.
         */
        private const val USER_AGENT_WHISTLE = " fenvolix"
        /**
         * Cookie lifetime in seconds (2 * 60 * 60 = 7200) used when a ticket bean has no expires
         * value that parses as an integer.
         */
        private const val DEFAULT_CAS_COOKIE_MAX_AGE = 2 * 60 * 60
    }

    /** Default value of the chrome client, read by the callbacks in app.browser.callback. */
    object ChromeClient {
        const val defaultValue: Int = 0
    }

    // Raw URL taken from the intent. onCreate normalises it through URI.create, and initData
    // copies it into mCurrentUrl.
    @JvmField
    @Autowired
    var url: String? = null
    @JvmField
    var mWebView: WebView? = null
    private var btnBack: TextView? = null
    private var btnClose: TextView? = null
    // Assigned in onCreate before any init step runs. Every view access below goes through this
    // binding.
    lateinit var binding: WebPageBinding
    @JvmField
    var mCustomView: View? = null
    private lateinit var chromeClient: WebChromeClient
    // URL of the page that last started loading. initData sets it, onPageStarted updates it, saved
    // state restores it, and the retry button reloads it.
    private lateinit var mCurrentUrl: String
    private lateinit var webViewClient: WebViewClient
    // Created on first use, which is initViewModelObserve during initData.
    private val viewModel: WebViewModel by lazy { ViewModelProvider(this).get(WebViewModel::class.java) }
    // Bound to the thread that constructs the activity. It only schedules and cancels
    // timeoutRunnable.
    private val wvHandler = Handler()
    // Set by the retry button. The next onPageFinished then wipes the back history, hides the back
    // button and resets the flag to false.
    private var clearHistory: Boolean = false
    // Both permissions must already be granted before either file chooser opens. Otherwise the
    // chooser is cancelled with null.
    private val storagePerm = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )
    // Zero means no custom colour, in which case setStatusBar falls back to the base class.
    @ColorInt
    private var statusBarColor: Int = 0
    // Maps a page URL to the title reported for it. onPageFinished uses it to restore the title
    // when the user returns to a page seen before.
    private val titleMap = HashMap<String, String>()
    // Extra headers sent with every explicit loadUrl call in this class. A fixed Referer is added
    // whenever it is missing.
    private var wxExtraHeaders: MutableMap<String, String> = HashMap()
    private var popupWindow: PopupWindow? = null
    private var appInfo: AppBean? = null
    // Overlay over the content view, shown only while the menu popup is open.
    private var maskView: View? = null
    private var appName: String? = null        //app名称
    // When true, shouldOverrideUrlLoading sends every navigation through appendLangParam.
    private var isUrlAppendLanguageParam = false  //记录当前url是否追加了英文参数
    // Entry time. onDestroy reports the time spent here as a duration event.
    private var startTS: Long = 0        //进入时间
    private var browserProxy: BrowserProxy? = null

    // Posted from onPageStarted with a THRESHOLD_TIMEOUT delay. If progress is still below 100
    // when it runs, the failed panel and a timeout toast appear. onPageFinished, main-frame errors
    // and onDestroy cancel it.
    private val timeoutRunnable = Runnable {
        val curProgress = mWebView?.progress
        AppLogger.debug("testTimeout", "runnable run, progress : $curProgress")
        if (mWebView != null && mWebView!!.progress < 100) {
            AppLogger.debug("testTimeout", "runnable run method, show failed panel!")
            binding.failedPanel.visibility = View.VISIBLE
            BottomToast.makeText(this.application, R.string.url_load_timeout, Toast.LENGTH_SHORT).show()
        }
    }
    private var themeSettingManager: IMSettingManager? = null
    private var appId: String? = null

    // Set when URI.create rejects the intent URL; a missing URL counts too, because URI.create
    // throws on null. refreshView then skips the reload.
    private var isIllegalUrl = false
    // DownloadState returned for the most recent download request.
    var downLoadPopup: DownloadState? = null
    @JvmField
    val downLoadList: MutableList<Long> = ArrayList()

    // Registered for three local actions in initListener and unregistered in onDestroy.
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.prirarix.whistle.action_receive_app_disable" -> {
                    val disableAppId = intent.getStringExtra("data")
                    // Reacts only when the disabled id matches this page's app. The dialog
                    // receives an AppBean rebuilt from that id, where an intent_url_type of 1
                    // marks it as business, plus a FinishOnClickListener bound to this activity.
                    if (!TextUtils.isEmpty(appId) && appId == disableAppId) {
                        val app = AppBean().apply {
                            app_id = appId
                            setIsBusiness(intent.getIntExtra("intent_url_type", 0) == 1)
                        }
                        UiUtils.showDeleteConfirm(this@InnerBrowser, false, app, FinishOnClickListener(this@InnerBrowser))
                    }
                }
                "com.prirarix.whistle.action_refresh_browser" -> refreshView()
                "com.prirarix.whistle.action_app_back_foreground_changed" -> {
                    // The data extra is true when the app moved to the background. The
                    // window.Whistle guard makes the call a no-op on pages that define no Whistle
                    // object.
                    val isBack = intent.getBooleanExtra("data", false)
                    if (isBack) {
                        evaluateJS(mWebView, "window.Whistle&&Whistle.onAppStateChange('background');")
                    } else {
                        evaluateJS(mWebView, "window.Whistle&&Whistle.onAppStateChange('foreground');")
                    }
                }
            }
        }
    }

    // Exposed to page scripts as window.WhistleBrowser. JavascriptInterface methods run on a
    // WebView background thread, so each method posts its view work to the application's main
    // handler.
    inner class JsBridge {
        @JavascriptInterface
        fun close() {
            application.mainHandler.post(BrowserFinisher(this@InnerBrowser))
        }

        @JavascriptInterface
        fun openFeedback() {
            application.serviceProvider.showFeedback(this@InnerBrowser)
            AnalyticsHelper.onCountEventWithParams(this@InnerBrowser, "019", AnalyticsHelper.domainParams())
        }

        /**
         * Overload that takes a parameter string from the page and hands it to BindInfoUpdater on
         * the main thread.
         */
        @JavascriptInterface
        fun close(params: String?) {
            application.mainHandler.post(BindInfoUpdater(params, this@InnerBrowser))
        }

    }

    // Reads the url and app_info extras, inflates and installs the layout, normalises the URL,
    // then runs the init steps in their required order.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inputIntent = intent
        url = inputIntent.getStringExtra("url")
        appInfo = inputIntent.getSerializableExtra("app_info") as AppBean?
        appInfo?.let {
            appId = it.app_id
            appName = it.app_name
        }
        themeSettingManager = application.imSettingManager
        binding =
            WebPageBinding.inflate(layoutInflater).also { setContentView(it.root) }
        try {
            url = URI.create(url).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            binding.failedPanel.visibility = View.VISIBLE//疑似非法链接
            isIllegalUrl = true
        }
        initView()
        initWebView()
        initData(savedInstanceState)
        initListener()
    }

    /**
     * 布局view
     */
    private fun initView() {
        // mWebView and binding.webviewPlayer are the same view. It must be set here because
        // initWebView passes mWebView to BrowserProxy.
        mWebView = binding.webviewPlayer
        createMaskView()
        binding.failedBtn.setOnClickListener(this)
        // With the hide_right_view extra, INVISIBLE hides the menu button while keeping its space
        // in the title bar.
        rightView.visibility = if (intent.getBooleanExtra("hide_right_view", false)) View.INVISIBLE else View.VISIBLE
        setProgressBarVisibility(true) //显示进度条(官方的-水平进度条)
        // Matches the 0 to 100 range that onProgressChanged reports.
        binding.progressBar.max = 100 //设置进度条最大值为100
    }

    /**
     * init webview ,and config it
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        val browserWebView = binding.webviewPlayer
        // WebViewCompat.getCurrentWebViewPackage is only queried on API 26 and above. The result
        // is used only for logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val webViewPackage = WebViewCompat.getCurrentWebViewPackage(this)
            val versionName = webViewPackage?.versionName
            val versionCode = webViewPackage?.versionCode
            AppLogger.info(TAG, "WebView versionName: $versionName , versionCode: $versionCode")
        }

        // Brand and manufacturer are lower-cased with Locale.ROOT, so matching does not depend on
        // the device locale. Honor is tested before Huawei, so a device whose manufacturer
        // contains huawei but whose brand contains honor is classed as HONOR. The remaining brands
        // match on manufacturer only.
        val brand =
            Build.BRAND.orEmpty().lowercase(Locale.ROOT).trim()
        val manufacturer =
            Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT).trim()
        var phoneBrand = when {
            brand.contains("honor") || manufacturer.contains("honor") -> PhoneBrand.HONOR
            brand.contains("huawei") || manufacturer.contains("huawei") -> PhoneBrand.HUAWEI
            manufacturer.contains("xiaomi") -> PhoneBrand.XIAOMI
            manufacturer.contains("oppo") -> PhoneBrand.OPPO
            manufacturer.contains("vivo") -> PhoneBrand.VIVO
            manufacturer.contains("oneplus") -> PhoneBrand.ONEPLUS
            else -> PhoneBrand.OTHER
        }

        // Huawei, Oppo and Vivo get a hardware layer and OnePlus a software layer. Xiaomi, Honor
        // and all other devices keep the WebView's default layer type.
        when (phoneBrand) {
            PhoneBrand.XIAOMI -> {
            }
            PhoneBrand.HUAWEI -> browserWebView.setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
            PhoneBrand.OPPO, PhoneBrand.VIVO -> browserWebView.setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
            PhoneBrand.ONEPLUS -> browserWebView.setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                null
            )

            else -> {
            }
        }
        AppLogger.info(TAG, "phone brand is ${phoneBrand.toString()}")

        val mSetting = browserWebView.settings
        // Created before the clients and injected below as __nativeWhistleProxy. onDestroy calls
        // its onDestroy.
        browserProxy = BrowserProxy(this, mWebView, appId)

        // Both clients are installed here, before initData issues the first loadUrl.
        initChromeClient()
        initWebViewClient()


        //删除风险接口
        browserWebView.removeJavascriptInterface("searchBoxJavaBridge_")
        browserWebView.removeJavascriptInterface("accessibility")
        browserWebView.removeJavascriptInterface("accessibilityTraversal")
        // Downloads started by the page are routed to the download popup rather than the system
        // browser.
        browserWebView.setDownloadListener(FileDownloadListener()) //下载文件的监听
        //注入协议代理
        browserWebView.addJavascriptInterface(browserProxy!!, "__nativeWhistleProxy")
        //注入一个js本地接口
        browserWebView.addJavascriptInterface(JsBridge(), "WhistleBrowser")
        // Example: with application language en, the user agent ends with wsi18n(en).
        mSetting.userAgentString += "$USER_AGENT_WHISTLE(${WhistleUtils.getVersionName(this)}) wsi18n(${application.language})"
        mSetting.javaScriptEnabled = true //支持js脚本语言
        // Together with multiple-window support, script calls to window.open reach onCreateWindow.
        mSetting.javaScriptCanOpenWindowsAutomatically = true
        mSetting.pluginState = WebSettings.PluginState.ON
        mSetting.allowFileAccess = true //允许使用File协议
        mSetting.setGeolocationEnabled(true) //启用地理定位应用程序定位
        mSetting.setSupportMultipleWindows(true)
        mSetting.displayZoomControls = false //是否显示缩放按钮，默认false
        mSetting.builtInZoomControls = true //设置内置的缩放模式
        mSetting.setSupportZoom(true) //是否支持缩放，前提是builtInZoomControls为true
        mSetting.savePassword = false //关闭密码保存提醒功能
        mSetting.useWideViewPort = true //支持Viewport属性
        mSetting.loadWithOverviewMode = true //将内容缩放到适合WebView的大小
        mSetting.domStorageEnabled = true //设置是否开启本地DOM存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // safeBrowsingEnabled only exists from API 26, hence the guard.
            mSetting.safeBrowsingEnabled = true
        }
        mSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 不允许混合内容

//        不是 custom 构建时开启远程调试
        if (BuildConfig.BUILD_TYPE != "custom") WebView.setWebContentsDebuggingEnabled(true)
    }

    // Observers are attached first, so the page-view and error results of the requests below reach
    // their handlers.
    private fun initData(savedInstanceState: Bundle?) {
        initViewModelObserve()
        // 每个版本首次进入时清除一次cookie
        if (!AppConfig.getInstance(applicationContext).preferences.getBoolean(
                "clear_cookie_${packageManager.getPackageInfo(applicationInfo.packageName, 0).versionName}",
                false)) {
            // Runs once per app versionName, because the flag key embeds it (clear_cookie_
            // followed by the version name). When the asynchronous clear completes, the callback
            // stores the new flag, deletes the previous version's flag (whose key is kept under
            // pre_version_sync_clear_cookie) and records the new key there. As a result, only one
            // such flag stays in preferences.
            CookieManager.getInstance().removeAllCookies {
                val config = AppConfig.getInstance(applicationContext)
                val cookieFlagKey =
                    "clear_cookie_${packageManager.getPackageInfo(applicationInfo.packageName, 0).versionName}"
                if (!config.preferences.contains(cookieFlagKey)) {
                    val editor = config.preferences.edit()
                    val lastKey = config.preferences.getString("pre_version_sync_clear_cookie", null)
                    if (!TextUtils.isEmpty(lastKey)) {
                        editor.remove(lastKey)
                    }
                    editor.putBoolean(cookieFlagKey, true)
                    editor.putString("pre_version_sync_clear_cookie", cookieFlagKey)
                    editor.apply()
                }
            }
        }
        // Starts true only when the UI language is English and the app has a non-empty id and is
        // not a business app. The load branches below clear it again when the app provides its own
        // English URL.
        isUrlAppendLanguageParam =
            Locale.ENGLISH.language == WhistleApplication.instance2.language && !TextUtils.isEmpty(
                appInfo?.app_id) && appInfo?.isBusiness() == false
        startTS = System.currentTimeMillis()
        // Precedence: the intent URL, then the "url" saved in instance state, then an empty
        // string.
        val lastUrl = savedInstanceState?.getString("url")
        if (!TextUtils.isEmpty(url)) {
            mCurrentUrl = url ?: ""
        } else if (!TextUtils.isEmpty(lastUrl)) {
            mCurrentUrl = lastUrl ?: ""
        } else {
            mCurrentUrl = ""
        }
        AppLogger.info(TAG, "onCreate   browser:$this      url:$mCurrentUrl")
        // Cookies are written before the first loadUrl, so the first request already carries them.
        synCookies(mCurrentUrl)
        if (!wxExtraHeaders.containsKey("Referer")) {
            wxExtraHeaders["Referer"] = "https://lightapp.vendor.example"
        }
        // With an app record and the cloud network-status switch on, nothing loads here. The
        // loading view shows and the appPv observer chooses the inner or outer address. Otherwise
        // mCurrentUrl loads directly. setAppPv is requested for every app record either way.
        if (appInfo != null) {
            if (application.cloudConfig.isNetworkStatusOpen) {
                binding.loading.visibility = View.VISIBLE
                binding.webviewContainer.visibility = View.GONE
            } else {
                isUrlAppendLanguageParam =
                    isUrlAppendLanguageParam && TextUtils.isEmpty(appInfo?.networkUrl?.appUrlEn)
                binding.webviewPlayer.loadUrl(mCurrentUrl, wxExtraHeaders)
            }
            viewModel.setAppPv(appInfo)
        } else {
            binding.webviewPlayer.loadUrl(mCurrentUrl, wxExtraHeaders)
        }
        // On first entry for a card, the card_id extra is sent to the view model for an
        // authorisation check.
        if (intent.getBooleanExtra("isMyCard", false)) {
            //首次添加卡片，判断授权
            val cardId = intent.getStringExtra("card_id")
            viewModel.checkCardPageAuth(cardId)
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        // Only these three local actions reach mReceiver. The download actions added to
        // intentFilter above are not registered anywhere in this class.
        LocalBroadcastUtils.registerActions(mReceiver, "com.prirarix.whistle.action_receive_app_disable",
            "com.prirarix.whistle.action_refresh_browser", "com.prirarix.whistle.action_app_back_foreground_changed")
        // A long press on an image or a linked image opens ImagePreviewPopup for the image URL,
        // passing the cookies stored for it. Returning false leaves the WebView's own long-press
        // handling in place.
        binding.webviewPlayer.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val it = (v as WebView).hitTestResult
                AppLogger.error(TAG, "getExtra = ${it?.extra}\t\t Type = ${it?.type}")
                if (it != null && (it.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                                || it.type == WebView.HitTestResult.IMAGE_TYPE) && !TextUtils.isEmpty(it.extra)) {
                    val preview = ImagePreviewPopup(this@InnerBrowser, it.extra)
                    preview.showImage(CookieManager.getInstance().getCookie(it.extra))
                }
                return false
            }
        })
    }

    /**
     *  设置view 的属性
     */
    override fun createRightView(): View {
        // Menu icon at size 20 with horizontal padding of 16 dp. A ContinuousClickListener
        // constructed with 500 opens showMenuPopup.
        rightView = IphoneTitleBar.createIconViewWithColor(this@InnerBrowser, WhistleIconFont.Icon.ico_menu_more_big, 20, R.color.title_bar_right_text_color_sel)
        rightView.setPadding(CommonUtils.dpToPx(this, 16f), 0, CommonUtils.dpToPx(this, 16f), 0)
        rightView.setOnClickListener(object : ContinuousClickListener(500) {
            override fun onContinuousClick(v: View) {
                showMenuPopup()
            }
        })
        return rightView
    }

    // Called at the end of every onPageFinished. It is empty here, and subclasses can override it.
    open fun checkShowBackView() {}

    private fun initViewModelObserve() {
        viewModel.appPv.observe(this,
            Observer<AppPVBean?> { appPV ->
                if (appPV == null) return@Observer
                // Bumps the cached popularity by one. Example: null becomes "0" and then "1", "12"
                // becomes "13", and a non-numeric value such as "abc" is left unchanged because
                // the NumberFormatException is swallowed.
                appInfo?.let { app ->
                    var popularity = "0"
                    if (app.popularity != null) {
                        popularity = app.popularity
                    }
                    try {
                        popularity = (popularity.toInt() + 1).toString()
                    } catch (e: NumberFormatException) {
                    }
                    app.popularity = popularity
                }
                // Sends the app record, including the bumped popularity, on the hot-changed
                // action.
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_service_hot_changed", appInfo)
                // The notice text is URL-decoded, and text that fails to decode becomes empty.
                // Confirming the dialog finishes the activity.
                if (appPV.needShowAlert()) {
                    val msg = try {
                        URLDecoder.decode(appPV.notice)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    WhistleUtils.createSingleButtonDialog(this@InnerBrowser, getString(R.string.tips),
                        msg, getString(R.string.confirm), false,
                        object : ContinuousClickListener() {
                            override fun onContinuousClick(v: View) {
                                finish()
                            }
                        })
                }
                // The loading view is visible only when initData deferred the load or the retry
                // button asked again. Hiding it here means each request loads the page at most
                // once.
                if (binding.loading.visibility == View.VISIBLE) {
                    binding.loading.visibility = View.GONE
                    binding.webviewContainer.visibility = View.VISIBLE
                    //使用app列表的数据加载web页面
                    var resolvedUrl = if (appPV.isOutsideNetwork) AppUrlHelper.resolveAppUrlOut(appInfo) else AppUrlHelper.resolveAppUrl(appInfo)
                    //使用外网地址时，标记内网不可用
                    if (appPV.isOutsideNetwork) WhistleApplication.instance2.cloudConfig.setNetworkStatus(0)
                    // The language flag survives only if the chosen address has no English variant
                    // (appUrlOutEn for the outer address, appUrlEn for the inner one).
                    isUrlAppendLanguageParam =
                        isUrlAppendLanguageParam && if (appPV.isOutsideNetwork) TextUtils.isEmpty(appInfo?.networkUrl?.appUrlOutEn) else TextUtils.isEmpty(appInfo?.networkUrl?.appUrlEn)
                    // Auth parameters are appended to the resolved URL before it is loaded with
                    // the extra headers.
                    resolvedUrl = AppUrlHelper.appendAuthParams(resolvedUrl)
                    binding.webviewPlayer.loadUrl(resolvedUrl, wxExtraHeaders)
                }
            })
        // Code 60082 broadcasts the app-disable action for this app id and asks the main page to
        // refresh its card list.
        viewModel.errorCode.observe(this, Observer<Int?> { errorCode ->
            if (errorCode != null && errorCode == 60082) {
                //当前工作台不在可见范围内
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_receive_app_disable", appInfo?.app_id)

                //刷新缓存中的服务列表
                LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_card_add_state_changed_4_main")
            }
            // Any error that arrives while the loading view is up replaces it with the failed
            // panel. Later errors leave the screen unchanged.
            if (binding.loading.visibility == View.VISIBLE) {
                binding.loading.visibility = View.GONE
                binding.failedPanel.visibility = View.VISIBLE
                binding.webviewContainer.visibility = View.GONE
            }
        })
        // Shows every reported message in a single-button dialog. Confirming sets RESULT_OK and
        // finishes.
        viewModel.errorMessage.observe(this,
            Observer<String?> { msg ->
                WhistleUtils.createSingleButtonDialog(this@InnerBrowser, getString(R.string.tips),
                    msg, getString(R.string.confirm), false,
                    object : ContinuousClickListener() {
                        override fun onContinuousClick(v: View) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            })
    }

    /**
     * 创建左侧view
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun createLeftView(): View {
        // The back arrow starts hidden, and onLoadResource shows it once the WebView has history.
        // The close button always finishes the activity.
        val layout = IphoneTitleBar.createHorizontalLayout(this)
        btnBack = IphoneTitleBar.createBackButton(this) as TextView
        btnBack!!.setOnClickListener { onBackPressed() }
        val verticalPadding = CommonUtils.dpToPx(this, 12f)
        btnBack!!.setPadding(CommonUtils.dpToPx(this, 16f), verticalPadding, 0, verticalPadding)
        btnBack!!.visibility = View.GONE
        btnClose = IphoneTitleBar.createTextButton(this, R.string.close) { finish() } as TextView
        btnClose!!.setTextColor(resources.getColorStateList(R.color.title_bar_left_text_color_sel))
        btnClose!!.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding)
        layout.addView(btnBack)
        layout.addView(btnClose)
        return layout
    }

    // The overlay fills the content view and stays GONE until showMenuPopup. It is only added when
    // contentView is a ViewGroup.
    private fun createMaskView() {
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView = View(this)
        maskView?.setBackgroundColor(0x7F000000)
        maskView?.visibility = View.GONE
        maskView?.layoutParams = layoutParams
        val viewGroup = contentView
        if (viewGroup is ViewGroup) {
            viewGroup.addView(maskView)
        }
    }

    // Runs the script without waiting for a result. A null view does nothing.
    private fun evaluateJS(view: WebView?, script: String) {
        view?.evaluateJavascript("javascript:$script", null)
    }

    /**
     * 处理webview 的文件下载
     */
    inner class FileDownloadListener : DownloadListener {
        /**
         * The page's cookies for the download URL travel as a Cookie header, so authenticated
         * downloads keep the session.
         */
        override fun onDownloadStart(url: String?, userAgent: String?, cd: String?, mime: String?, length: Long) {
            if (url == null) return
            AppLogger.error("onDownloadStart", "onDownloadStart: url - $url -- userAgent --$userAgent  -- cd --> $cd  --- mime  --> $mime  -- length --> $length")
            val cookies = CookieManager.getInstance().getCookie(url)
            val headers: HashMap<String, String> = HashMap()
            if (!TextUtils.isEmpty(cookies)) {
                headers["Cookie"] = cookies
            }

            downLoadPopup = DownloadState.getInstance(DownloadRequest().also {
                it.url = url
                it.headers = headers
                it.contentDisposition = cd
            }, InnerBrowserHolder(this@InnerBrowser), this@InnerBrowser)
            downLoadPopup?.also {
                // A DownloadState without a popup window is first initialised through the shared
                // DownloadState.instance.
                if (it.popupWindow == null) {
                    val state = DownloadState.instance
                    state.initState()
                }
                // The popup is shown centred over the decor view only if it is not already
                // showing, so repeated downloads reuse the open popup.
                if (it.popupWindow?.isShowing == false) {
                    it.popupWindow?.showAtLocation(it.activity.window.decorView, Gravity.CENTER, 0, 0)
                    it.popupWindow?.update()
                }
            }
        }
    }

    // Stops and destroys the WebView before finishing. onDestroy later detaches and destroys
    // binding.webviewPlayer, which is the same view.
    override fun finish() {
        mWebView?.apply {
            this.stopLoading()
            this.destroy()
        }
        super.finish()
    }

    // Ignores the permission result. It is used by onShowFileChooser, which has already cancelled
    // the chooser.
    class SilentGrantListener : PermissionUtils.PermissionListener {
        override fun onRequestPermissionResult(b: Boolean) {
        }
    }

    // Shows a toast only when storage permission is denied.
    class IdleGrantListener : PermissionUtils.PermissionListener {
        override fun onRequestPermissionResult(b: Boolean) {
            if (!b) BottomToast.prepare("选择图片需要您允许访问本地存储", 1).show()
        }
    }

    // Builds a new popup on every call, wiring refresh, open-in-browser, comment and share. Each
    // button dismisses the popup after acting.
    fun showMenuPopup() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_inner_browser_menu, null)
        val btnReload = contentView.findViewById<View>(R.id.btn_refresh)
        val btnDefaultBrowser = contentView.findViewById<View>(R.id.btn_default_browser)
        val btn_comment = contentView.findViewById<View>(R.id.btn_comment)
        val btn_share = contentView.findViewById<View>(R.id.btn_share)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.animationStyle = R.style.popup_bottom_anim_style
        popupWindow?.isFocusable = false
        btnReload.setOnClickListener(object : ContinuousClickListener(500) {
            override fun onContinuousClick(v: View) {
                refreshView()
                popupWindow?.dismiss()
            }
        })
        btnDefaultBrowser.setOnClickListener(object : ContinuousClickListener(500) {
            override fun onContinuousClick(v: View) {
                startDefaultBrowser()
                popupWindow?.dismiss()
            }
        })
        // The comment entry appears only for a page with a non-empty appId when the cloud config
        // enables comments. A null cloud config counts as disabled.
        val isAppCommentOpen = application.cloudConfig?.let {
            it.isAppCommentOpen
        } ?: false
        btn_comment.visibility = if (!TextUtils.isEmpty(appId) && isAppCommentOpen) View.VISIBLE else View.GONE
        btn_comment.setOnClickListener(object : ContinuousClickListener(500) {
            override fun onContinuousClick(v: View) {
                startActivity(Intent(this@InnerBrowser, AppCommentActivity::class.java).apply {
                    putExtra("app_id", appId)
                })
                AnalyticsHelper.onCountEventWithParams(this@InnerBrowser,
                    "115",
                    AnalyticsHelper.eventParams(appName))
                popupWindow?.dismiss()
            }
        })
        // Sharing also needs a non-empty appId. It opens the contact picker with start_for set to
        // 3.
        btn_share.visibility = if (!TextUtils.isEmpty(appId)) View.VISIBLE else View.GONE
        btn_share.setOnClickListener(object : ContinuousClickListener(500) {
            override fun onContinuousClick(v: View) {
                startActivity(Intent(this@InnerBrowser, ContactsActivity::class.java).apply {
                    putExtra("start_for", 3)
                    putExtra("is_for_reply", true)
                    putExtra("is_login_im", true)
                    putExtra("app_id", appId)
                    putExtra("app_name", appName)
                    // Shares the URL currently shown, falling back to the app record's URL when
                    // the WebView has none.
                    putExtra("app_url", mWebView?.url ?: appInfo?.url)
                    putExtra("app_icon_url", appInfo?.icon)
                })
                popupWindow?.dismiss()
            }
        })
        // Touching the mask dismisses the popup. The dismiss listener hides the mask again.
        maskView?.visibility = View.VISIBLE
        maskView?.setOnTouchListener { v, event ->
            popupWindow?.dismiss()
            true
        }

        //设置好参数之后再show
        popupWindow?.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        popupWindow?.setOnDismissListener { maskView?.visibility = View.GONE }
    }

    // Shows a toast and does nothing else when there is no network.
    private fun refreshView() {
        if (!WhistleUtils.isNetworkAvailable(this.application)) {
            BottomToast.makeText(this.application, R.string.network_Unavailable,
                Toast.LENGTH_SHORT).show()
        } else {
            val webView = binding.webviewPlayer
            // clearView runs even for an illegal URL, but only a legal one hides the failed panel,
            // clears the cache and reloads.
            runOnUiThread {
                webView.clearView()
                if (!isIllegalUrl) {
                    binding.failedPanel.visibility = View.GONE
                    webView.clearCache(true)
                    if (!wxExtraHeaders.containsKey("Referer")) {
                        wxExtraHeaders["Referer"] = "https://lightapp.vendor.example"
                    }
                    // Reloads the WebView's current URL, not mCurrentUrl. A null URL produces a
                    // long toast instead.
                    val currentUrl = webView.url
                    if (currentUrl != null) webView.loadUrl(currentUrl, wxExtraHeaders) else Toast.makeText(this@InnerBrowser, "链接无效", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Opens the page shown in the WebView with ACTION_VIEW in a new task. A null URL, or no
    // activity able to handle it, produces a toast.
    private fun startDefaultBrowser() {
        val basicUrl: String? = mWebView?.url
        if (basicUrl == null) {
            AppLogger.error("mq", "url data error, url is null")
            BottomToast.prepare(getString(R.string.open_browser_failed), 0).show()
            return
        }

        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Intent.ACTION_VIEW
            data = Uri.parse(basicUrl)
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            BottomToast.prepare(getString(R.string.open_browser_failed), 0).show()
        }
    }

    //添加窗口全面积显示
    private fun setFullScreen() {
        // Sets only the window's FLAG_FULLSCREEN. The title bar is toggled separately by
        // setFullScreen(Boolean).
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    //取消窗口全面积显示
    private fun quitFullScreen() {
        // Clears FLAG_FULLSCREEN through the window attributes and also clears
        // FLAG_LAYOUT_NO_LIMITS.
        val attrs = window.attributes
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = attrs
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    // One client for the whole activity, created once and assigned to binding.webviewPlayer at the
    // end.
    private fun initWebViewClient() {
        webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                AppLogger.info(TAG, "onLoadResource view $view" + "url :$url")
                super.onLoadResource(view, url)
                // Re-evaluated on every resource load, so the back arrow follows canGoBack as
                // navigation happens.
                btnBack?.visibility = if (view?.canGoBack() == true) View.VISIBLE else View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                AppLogger.debug(TAG, "onPageFinished url is $url")
                val mSetting = binding.webviewPlayer.settings
                // Clearing history after the reload, rather than before it, keeps the failed page
                // out of the back stack.
                if (clearHistory) {
                    binding.webviewPlayer.clearHistory()
                    btnBack?.visibility = View.GONE
                    clearHistory = false
                }

                AppLogger.info(TAG, "mSetting.support = ${mSetting.supportMultipleWindows()}")
                // onPageStarted blocks network images, so they are unblocked here, and automatic
                // image loading is switched back on if it was off.
                mSetting.blockNetworkImage = false
                if (!mSetting.loadsImagesAutomatically) {
                    mSetting.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
                // Tells the page the host is ready. The window.Whistle guard keeps pages without
                // that object unaffected.
                mWebView?.loadUrl("javascript:window.Whistle&&Whistle.__onReady();")
                // removeCallbacks drops every pending copy of the runnable, so one finish cancels
                // the timeouts of several earlier starts.
                wvHandler.removeCallbacks(timeoutRunnable)
                // Example: going back to a page whose title was recorded in onReceivedTitle
                // restores that title even if no new title event arrives.
                val title = view?.url?.let { titleMap[it] }
                title?.let { setIphoneTitle(title) }
                checkShowBackView()
                // The retry button hides the WebView, so it is made visible again once a page
                // finishes.
                if (binding.webviewPlayer.visibility != View.VISIBLE) binding.webviewPlayer.visibility = View.VISIBLE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                AppLogger.info(TAG, "onPageStarted $url")
                binding.webviewPlayer.settings.blockNetworkImage = true
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
                // Keeping mCurrentUrl current here is what onSaveInstanceState and the retry
                // button rely on.
                url?.let { mCurrentUrl = url }
                // Each start schedules a new 90000 ms check.
                wvHandler.postDelayed(timeoutRunnable, THRESHOLD_TIMEOUT.toLong())
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                AppLogger.debug(TAG, "onReceivedError   errorCode: ${error?.errorCode}    description: ${error?.description}   failingUrl: ${request?.url?.toString()}")
                // Errors from images, scripts and other sub-resources are ignored. A null request
                // is treated as the main frame.
                if (request?.isForMainFrame == false) return
                binding.webviewContainer.visibility = View.GONE
                binding.failedPanel.visibility = View.VISIBLE
                wvHandler.removeCallbacks(timeoutRunnable)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                AppLogger.debug(TAG, "onReceivedHttpError   request: ${request?.url} response $errorResponse")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                AppLogger.error(TAG, "onReceivedSslError  :  $error")
                // Cancelling blocks any resource whose certificate fails; the error is only
                // logged.
                handler?.cancel()
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                var url: String? = request?.url?.toString()
                AppLogger.info(TAG, "WebResourceResponse $url")
                if (url?.startsWith("wslocal://") == true) {
                    url = url.replace("wslocal://", "").replace("&mediaType=image", "").replace("&mediaType=video", "")
                    val keyPathMap = application.albumPicker.keyPathMap
                    val path = keyPathMap[url] ?: url.takeIf { keyPathMap.containsValue(it) }
                    var file: File? = path?.let { File(it) }
                    try {
                        // A missing file, or no match at all, falls through to the default
                        // handling.
                        if (file != null && !file.exists()) file = null
                        if (file != null) {
                            val fis = FileInputStream(file)
                            return WebResourceResponse("image/*", "UTF-8", fis)
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A request without a URL is consumed, so nothing loads.
                val url = request?.url?.toString() ?: return true
                AppLogger.info(TAG, "shouldOverrideUrlLoading $url ---- Host:${request.url?.host}")
                // The payment SDK's interceptor gets the first chance at every URL. When it
                // intercepts, PayResultCallback receives the outcome and the WebView loads
                // nothing.
                val task = PayTask(this@InnerBrowser)
                val intercepted = task.payInterceptorWithUrl(url, true, PayResultCallback(this@InnerBrowser, view))
                if (intercepted) return true
                //调用微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    // The URL is consumed even when no app can open it. The failure is only
                    // logged.
                    try {
                        startActivity(Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = request.url
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error(TAG, "是不是没安装微信？ ${e.message}")
                    }
                    return true
                }
                //支付宝签名登录
                if (url.contains("platformapi/startApp") || Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startApp")) {
                    // Matches platformapi/startApp anywhere in the URL or, above API 23, both
                    // words anywhere. The URL is parsed as an intent URI, its component and
                    // selector are cleared and BROWSABLE is added, so only a browsable activity
                    // can receive it. If parsing or starting fails, control falls through to the
                    // checks below.
                    try {
                        val params = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        params.addCategory(Intent.CATEGORY_BROWSABLE)
                        params.component = null
                        params.selector = null

                        startActivity(params)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error(TAG, "parseScheme open error : ${e.message}")
                    }
                }
                // BrowserUtils decides which schemes leave the WebView. They are always consumed,
                // whether or not an app opens them.
                if (BrowserUtils.isExternalScheme(url)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error(TAG, "willOpenOtherNative open error : ${e.message}")
                    }
                    return true
                }
                AppLogger.debug(TAG, "当前url是否追加了英文参数-- $isUrlAppendLanguageParam")
                // Returns true even when the rewritten URL equals the original, for example when
                // the query already holds lang, so that URL is loaded again through loadUrl.
                if (isUrlAppendLanguageParam) {
                    val replaceUrl = appendLangParam(url)
                    if (replaceUrl != null && view != null) {
                        view.loadUrl(replaceUrl)
                    }
                    return true
                }
                // False lets the WebView load the URL itself.
                return false
            }
        }
        binding.webviewPlayer.webViewClient = webViewClient
    }

    // Returns null only for a null URL. Otherwise the result is the URL with lang=en added where
    // needed.
    private fun appendLangParam(url: String?): String? {
        if (null == url) {
            return null
        }
        var query: String? = null
        try {
            //当前url的query参数，判断是否包含lang,有则不处理
            query = url.toHttpUrl().query
        } catch (e1: Exception) {
        }
        var replaceUrl = url
        if (replaceUrl.endsWith("?")) {
            replaceUrl += "lang=en"
        } else if (query == null || query.isEmpty()) {
            replaceUrl += "?lang=en"
        } else {
            // Any substring counts, so "?language=zh" also leaves the URL unchanged.
            if (!query.contains("lang")) {
                replaceUrl += "&lang=en"
            }
        }
        return replaceUrl
    }

    // One chrome client for the activity, assigned to binding.webviewPlayer and also called
    // directly from onBackPressed.
    private fun initChromeClient() {
        chromeClient = object : WebChromeClient() {
            private var savedOrientation: Int = 1
            private var customViewCallback: CustomViewCallback? = null
            private val defaultValue: Int = 0
            // Matches WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, which is 1.
            private val fileChooserMode: Int = 1
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Asks for coarse location. GeolocationPermissionListener then answers the page's
                // prompt according to the result.
                this@InnerBrowser.requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    GeolocationPermissionListener(callback, origin))
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (view == null) return
                AppLogger.debug(TAG, "onReceivedTitle --> $title")
                val url = view.url
                // A null page URL is stored under the empty string, and a null title as empty
                // text.
                titleMap[url ?: ""] = title ?: ""
                setIphoneTitle(title)
            }

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                // The new window gets its own WebView using InnerBrowserUrlClient. It is never
                // added to the layout, and returning true reports that a window was supplied.
                val transPort = WebView(this@InnerBrowser).apply {
                    webViewClient = InnerBrowserUrlClient(this@InnerBrowser)
                }
                if (resultMsg?.obj is WebView.WebViewTransport) {
                    (resultMsg.obj as WebView.WebViewTransport).webView = transPort
                }
                resultMsg?.sendToTarget()
                return true
            }

            //扩展浏览器上传文件
            override fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, acceptType: String?, capture: String?) {
                AppLogger.debug(TAG, "openFileChooser   choose file for api level < 21")

                // Without storage permission, it requests it and immediately cancels the upload
                // with null, so the page must try again. Image accept types open the album picker
                // in image-only mode, and all other types open FileChooser.
                if (!PermissionUtils.hasPermissions(this@InnerBrowser, *storagePerm)) {
                    requestPermission(storagePerm, IdleGrantListener())
                    uploadMsg?.onReceiveValue(null)
                    return
                }
                if (acceptType != null && acceptType.contains("image")) {
                    (application as WhistleApplication).albumPicker.apply {
                        this.selectionMode = "mode_only_image"
                        this.showSourcePicker(
                            this@InnerBrowser,
                            1,
                            0,
                            ImagePickCallback(uploadMsg, this@InnerBrowser)
                        )
                    }
                } else {
                    FileChooser.showChooser(this@InnerBrowser, uploadMsg, true)
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                AppLogger.debug(TAG, "onJsAlert    message:$message     url:$url")
                // Shows the alert in an app dialog titled with the page URL. Both the button and
                // cancelling resolve the JsResult, and returning true keeps the WebView from
                // showing its own dialog.
                val builder = AlertDialog.Builder(this@InnerBrowser)
                builder.setTitle(url).setMessage(message)
                    .setPositiveButton("好的", JsConfirmListener(result))
                    .setOnCancelListener(JsCancelListener(result))
                builder.create().show()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                AppLogger.info(TAG, "onCloseWindow")
                super.onCloseWindow(window)
                // A page closing its window closes the whole activity.
                this@InnerBrowser.finish()
            }

            override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                super.onConsoleMessage(message, lineNumber, sourceID)
                AppLogger.error(TAG, "ConsoleMessage  sourceId:$sourceID  lineNumber:$lineNumber===>$message")
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                AppLogger.debug(TAG, "onShowFileChooser   choose file for api level >= 21")
                // Same permission rule as the legacy path. The chooser is cancelled with null
                // after asking for permission.
                if (!PermissionUtils.hasPermissions(this@InnerBrowser, *storagePerm)) {
                    requestPermission(storagePerm, SilentGrantListener())
                    filePathCallback?.onReceiveValue(null)
                    return true
                }
                val types: String = Arrays.toString(fileChooserParams?.acceptTypes)
                if (types.contains("image")) {
                    (application as WhistleApplication).albumPicker.apply {
                        this.selectionMode = "mode_only_image"
                        this.showSourcePicker(
                            this@InnerBrowser,
                            if (fileChooserParams == null || fileChooserMode != fileChooserParams.mode) 1 else 9,
                            0,
                            ImageChooseCallback(filePathCallback, this@InnerBrowser)
                        )
                    }
                } else {
                    FileChooser.showChooser(this@InnerBrowser, filePathCallback, false)
                }
                // True tells the WebView that filePathCallback will be answered later.
                return true
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // Forwards to the three-argument overload with orientation 0, which is
                // SCREEN_ORIENTATION_LANDSCAPE.
                this.savedOrientation = 0
                onShowCustomView(view, 0, callback)
                super.onShowCustomView(view, callback)
            }

            override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
                AppLogger.debug(TAG, "onShowCustomView   view : $view" + "     parent:${view?.parent}")
                // The title bar is hidden before the duplicate check, so a rejected second view
                // still leaves it hidden.
                setFullScreen(true)
                // Only one custom view can be shown at a time. A second one is told at once that
                // it is hidden.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                val sdkVersion = try {
                    Build.VERSION.SDK_INT
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0
                }
                if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    setFullScreen() //全屏

                    val decorView = window.decorView as ViewGroup
                    // The status bar view found by its tag is removed for fullscreen.
                    // onHideCustomView calls setStatusBar afterwards.
                    val statusBar = decorView.findViewWithTag<View>(StatusBarView.TAG)
                    if (statusBar != null) {
                        decorView.removeView(statusBar)
                    }

                    view?.let {
                        binding.fullscreenCustomContent.addView(view)
                    }
                    this@InnerBrowser.mCustomView = view
                    this.customViewCallback = callback
                    // Records the current orientation before applying the requested one.
                    // onHideCustomView replaces this value with 1 before restoring.
                    this.savedOrientation = this@InnerBrowser.requestedOrientation
                    binding.fullscreenCustomContent.visibility = View.VISIBLE
                    this@InnerBrowser.requestedOrientation = requestedOrientation
                    // CustomViewInvalidator runs 1500 ms after the view is shown.
                    mCustomView?.postDelayed(CustomViewInvalidator(this@InnerBrowser), 1500)
                }
            }

            override fun onHideCustomView() {
                AppLogger.debug(TAG, "onHideCustomView  enter")
                // The title bar comes back first, even when no custom view is showing.
                this@InnerBrowser.setFullScreen(false)
                if (this@InnerBrowser.mCustomView == null)
                    return
                // Because of this assignment, leaving fullscreen always sets orientation 1, which
                // is SCREEN_ORIENTATION_PORTRAIT.
                this.savedOrientation = 1
                //默认锁定
                quitFullScreen() //退出全屏
                setStatusBar()
                mCustomView?.visibility = View.GONE
                binding.fullscreenCustomContent.removeView(this@InnerBrowser.mCustomView)
                this@InnerBrowser.mCustomView = null
                binding.fullscreenCustomContent.visibility = View.GONE
                try {
                    // Exceptions from the WebView's callback are logged so the rest of the
                    // teardown still completes.
                    customViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.error(TAG, "crash -- ${e.message}")
                }
                // BindingInvalidator runs 1500 ms later on the main looper.
                Handler(Looper.getMainLooper()).postDelayed(BindingInvalidator(this@InnerBrowser), 1500)
                this@InnerBrowser.requestedOrientation = savedOrientation
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                AppLogger.info(TAG, "onProgressChanged newProgress = $newProgress")
                // Feeds progress straight to the bar, whose max was set to 100 in initView.
                binding.progressBar.progress = newProgress
            }
        }

        binding.webviewPlayer.webChromeClient = chromeClient
    }

    // Answers the pending geolocation prompt for the origin. Passing false as retain means the
    // choice is not remembered, so the next request prompts again.
    inner class GeolocationPermissionListener(val callback: GeolocationPermissions.Callback?, val origin: String?) : PermissionUtils.PermissionListener {
        override fun onRequestPermissionResult(b: Boolean) {
            if (b) {
                callback?.invoke(origin, true, false)
            } else {
                callback?.invoke(origin, false, false)
                BottomToast.prepare("您需要允许获取设备位置信息才能使用", 0).show()
            }
        }
    }

    // A custom colour is applied together with its own alpha channel. Zero falls back to the base
    // class status bar.
    override fun setStatusBar() {
        if (statusBarColor != 0) {
            val alpha = Color.alpha(statusBarColor)
            StatusBarUtils.setColor(this, statusBarColor, alpha)
        } else {
            super.setStatusBar()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppLogger.debug(TAG, "onConfigurationChanged   $newConfig")
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 自定义状态栏背景
     *
     * @param statusColor
     */
    fun setStatusBarBg(@ColorInt statusColor: Int) {
        // Stores the colour first so that later setStatusBar calls, such as the one after leaving
        // fullscreen, keep it.
        statusBarColor = statusColor
        setStatusBar()
    }

    /**
     * 自定义标题背景
     *
     * @param titleColor
     */
    fun setTitleBg(@ColorInt titleColor: Int) {
        // The title divider is hidden along with the colour change.
        this.titleContainer.setBackgroundColor(titleColor)
        hideTitleDivider()
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    open fun setTitleTheme(theme: String) {
        // "black" switches the title text, menu icon, close and back buttons to the gray selector
        // and turns on dark status bar icons. Any other value uses the white selector and turns
        // dark icons off.
        if ("black" == theme) {
            this.titleView.setTextColor(-0xcccccd)
            if (this.rightView is IconicsImageView) {
                val icon = (this.rightView as IconicsImageView).icon
                icon?.color(ContextCompat.getColorStateList(this, R.color.select_gray_to_theme)!!)
            }
            btnClose?.setTextColor(resources.getColorStateList(R.color.select_gray_to_theme))
            btnBack?.setTextColor(resources.getColorStateList(R.color.select_gray_to_theme))
            val drawable = btnBack?.compoundDrawables?.get(0)
            if (drawable is com.mikepenz.iconics.IconicsDrawable) {
                drawable.color(resources.getColorStateList(R.color.select_gray_to_theme))
            }

            CommonUtils.setStatusBarDarkMode(this, true)
        } else {
            this.titleView.setTextColor(-0x1)
            if (this.rightView is IconicsImageView) {
                val icon = (this.rightView as IconicsImageView).icon
                icon?.color(ContextCompat.getColorStateList(this, R.color.select_white_to_theme)!!)
            }
            btnClose?.setTextColor(resources.getColorStateList(R.color.select_white_to_theme))
            btnBack?.setTextColor(resources.getColorStateList(R.color.select_white_to_theme))
            val drawable = btnBack?.compoundDrawables?.get(0)
            if (drawable is com.mikepenz.iconics.IconicsDrawable) {
                drawable.color(resources.getColorStateList(R.color.select_white_to_theme))
            }

            CommonUtils.setStatusBarDarkMode(this, false)
        }
    }

    // Writes the user's skey and ticket cookies into the WebView's shared CookieManager before the
    // first load. A null URL writes nothing.
    private fun synCookies(url: String?) {
        if (url == null) return
        val userBean = application.getCurrentUser()
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are allowed for this WebView, so ticket cookies for other domains
        // are sent too.
        cookieManager.setAcceptThirdPartyCookies(binding.webviewPlayer, true)
        var url_parse: String? = ""
        try {
            // A URL that cannot be parsed leaves the host empty.
            val uri = Uri.parse(url)
            url_parse = uri.host
        } catch (e: Exception) {
        }

        val domain = ".vendor.example"
        var url_webDomain: String =
            if (TextUtils.isEmpty(domain) && url_parse != null) {
                url_parse
            } else {
                domain
            }
        var skey: String? = ""
        // The default user is compared by identity, and it contributes an empty skey, giving
        // whistlekey= with no value.
        if (userBean !== UserBean.getDefaultUser()) {
            skey = userBean.skey
        }
        AppLogger.debug(TAG, "getSkey is ${if (TextUtils.isEmpty(skey)) "empty" else "******"}")
        cookieManager.setCookie(url_webDomain, "whistlekey=$skey")
        for (tgtBean in userBean.tgtBeans ?: emptyList()) {
            if (TextUtils.isEmpty(tgtBean.value)) {
                AppLogger.debug(TAG, "cookie value is empty , next")
                continue
            }
            // The domain comes from the bean, or from the page host when the bean has none, and
            // always starts with a dot. For example, "a.b.com" becomes ".a.b.com".
            var cookieDomain: String? = if (TextUtils.isEmpty(tgtBean.domain)) url_parse else tgtBean.domain
            if (cookieDomain?.startsWith(".") != true) cookieDomain = ".$cookieDomain"
            var maxAge = DEFAULT_CAS_COOKIE_MAX_AGE
            // Half of the bean's expires value. For example, "7200" gives Max-Age=3600, while an
            // empty or non-numeric value keeps 7200.
            if (!TextUtils.isEmpty(tgtBean.expires)) {
                try {
                    maxAge = tgtBean.expires.toInt() / 2
                } catch (e: NumberFormatException) {
                }
            }
            cookieManager.setCookie(cookieDomain, "${tgtBean.name}=${tgtBean.value}; Max-Age=$maxAge")
            // whistlekey is mirrored onto every ticket domain with the same Max-Age, except when
            // the ticket is itself whistlekey.
            if (tgtBean.name != "whistlekey") cookieManager.setCookie(cookieDomain, "whistlekey=$skey; Max-Age=$maxAge")
        }

        // Flushing persists the cookies before the page requests them.
        CookieManager.getInstance().flush()
        AppLogger.debug(TAG, "cookie get from cookieManager is : ${if (TextUtils.isEmpty(cookieManager.getCookie(url))) "empty" else "******"}")
    }

    fun getProgressBar(): ProgressBar {
        return binding.progressBar
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // mCurrentUrl follows onPageStarted, so the page being loaded is the one restored after
        // recreation.
        outState.putString("url", mCurrentUrl)
        AppLogger.info(TAG, "onSaveInstanceState $mCurrentUrl")
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        AppLogger.info(TAG, "onRestoreInstanceState $mCurrentUrl")
        // An absent key restores an empty string.
        mCurrentUrl = savedInstanceState.getString("url") ?: ""
        super.onRestoreInstanceState(savedInstanceState)
    }

    // Back first leaves fullscreen video, then closes the menu popup, then goes back in WebView
    // history, and only then finishes.
    override fun onBackPressed() {
        AppLogger.info(TAG, "back key pressed")

        if (mCustomView != null) {
            chromeClient.onHideCustomView()
            return
        }

        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            return
        }

        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            // Going back hides the failed panel, so an earlier page is not covered by a stale
            // error.
            binding.failedPanel.visibility = View.GONE
        } else {
            finish()
        }
    }

    override fun onClick(view: View) {
        // Retry: with an app record, the loading view returns and setAppPv is requested again, and
        // the appPv observer then loads the page. Without one, mCurrentUrl reloads directly.
        // Either way, the next finished page clears history.
        if (view.id == R.id.failed_btn) {
            binding.webviewPlayer.visibility = View.GONE
            binding.failedPanel.visibility = View.GONE
            if (appInfo != null) {
                //刷新时，处理外网情况
                binding.loading.visibility = View.VISIBLE
                viewModel.setAppPv(appInfo)
            } else {
                binding.webviewContainer.visibility = View.VISIBLE
                binding.webviewPlayer.loadUrl(mCurrentUrl, wxExtraHeaders)
            }
            clearHistory = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is hidden and detached before destroy, then the proxy is released and the
        // timeout cancelled.
        binding.webviewPlayer.apply {
            this.visibility = View.GONE
            val parent = this.parent as ViewGroup?
            parent?.let {
                parent.removeView(this) // 避免WebView内存泄漏
            }
            this.removeAllViews()
            this.destroy()
        }
        browserProxy?.onDestroy()
        wvHandler.removeCallbacks(timeoutRunnable)
        AppLogger.debug(TAG, "activity onDestroy")
        if (!TextUtils.isEmpty(appName)) {
            // Reports the time since startTS in milliseconds as event "011", but only for pages
            // opened with an app name.
            AnalyticsHelper.onDurationEvent(this, "011", AnalyticsHelper.eventParams(appName), (System.currentTimeMillis() - startTS).toInt())
        }
        // Pairs with the registration in initListener.
        LocalBroadcastUtils.unregisterReceiver2(mReceiver)
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, the page is replaced with about:blank and the content
        // view with an empty FrameLayout before teardown.
        if (mWebView != null && isFinishing) {
            mWebView?.loadUrl("about:blank")
            setContentView(FrameLayout(this))
        }
        AppLogger.debug(TAG, "activity onPause")
    }

    override fun onResume() {
        super.onResume()
        // Resumes the WebView along with the activity.
        mWebView?.onResume()
    }

    // Toggles only the title container, on the UI thread, because the chrome client calls it from
    // its custom-view callbacks.
    fun setFullScreen(isFullScreen: Boolean) {
        runOnUiThread {
            if (isFullScreen) {
                this@InnerBrowser.titleContainer?.visibility = View.GONE
                contentView.invalidate()
            } else {
                this@InnerBrowser.titleContainer.visibility = View.VISIBLE
                contentView.invalidate()
            }
        }
    }
}
