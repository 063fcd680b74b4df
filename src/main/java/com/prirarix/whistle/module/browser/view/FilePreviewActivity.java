/*
 * Shows a document inside this activity using the TBS SDK's TbsReaderView. loadPreview reads the
 * filePath and fileServerPath extras. A local path with a listed extension is rendered in a reader
 * added to root_view. Other local files go to FileSizeUtils.openFile and the activity closes. A
 * server path is loaded in an off-screen WebView whose download listener takes over the file.
 * onNewIntent stops the current reader and reruns loadPreview, and onDestroy stops it as well.
 */
package com.prirarix.whistle.module.browser.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.utils.BrowserUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.notice.util.BrowserWebViewClient;
import app.notice.util.DownloadStartListener;
import app.notice.util.FileSizeUtils;
import file.selector.util.FileUtils;
import app.browser.popup.FileDownloadCallback;
import app.listener.ContinuousClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilePreviewActivity extends IphoneTitleBarActivity implements TbsReaderView.ReaderCallback {

    /**
     * Remote URL from the intent; it is only loaded when filePath is empty, but it always picks
     * the file icon.
     */
    public String fileServerPath;
    /**
     * Local path from the intent; when present it takes priority over fileServerPath and is what
     * the menu button reopens.
     */
    public String filePath;
    public FrameLayout rootView;
    public ProgressBar downloadProgressBar;
    public TextView fileSizeView;
    /**
     * Most recently created reader, kept so onNewIntent and onDestroy can stop it.
     */
    public TbsReaderView readerView;
    /**
     * Title-bar menu button; it stays hidden until previewLocalFile reaches the reader, so remote
     * previews never show it.
     */
    public View menuView;

    /**
     * Upper-case extensions the reader is asked to render. Callers upper-case the file's extension
     * before the lookup, so "pdf" and "PDF" both match. Anything else is handed to the external
     * opener.
     */
    public static List<String> supportedExtensions = new ArrayList<>();

    static {
        supportedExtensions.add("DOCX");
        supportedExtensions.add("PPTX");
        supportedExtensions.add("XLSX");
        supportedExtensions.add("DOC");
        supportedExtensions.add("PPT");
        supportedExtensions.add("XLS");
        supportedExtensions.add("PDF");
        supportedExtensions.add("TXT");
    }

    public FilePreviewActivity() {
        new LinkedHashMap<>();
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        menuView = IphoneTitleBar.createIconViewWithColor(this, WhistleIconFont.Icon.ico_menu_more_big,
                20, R.color.title_bar_right_text_color_sel);
        menuView.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, CommonUtils.dpToPx(this, 16.0F), 0);
        // Taps go through ContinuousClickListener built with 500. The handler reopens the local
        // file with FileSizeUtils.openFile and ignores taps while no local path is set.
        menuView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                if (!TextUtils.isEmpty(filePath)) {
                    FileSizeUtils.openFile(FilePreviewActivity.this, new File(filePath));
                }
            }
        });
        menuView.setVisibility(View.GONE);
        return menuView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle("文件预览");
        setContentView(R.layout.activity_preview_file);
        // Runs after setContentView because loadPreview looks up views in activity_preview_file.
        loadPreview();
        // If the X5 core cannot load yet, its initialisation is started and the result is only
        // logged; loadPreview has already run, so this preview does not wait for it.
        if (!QbSdk.canLoadX5(getApplicationContext())) {
            QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                    AppLogger.debug("FilePreviewActivity", "X5初始化结果" + b);
                }

                @Override
                public void onCoreInitFinished() {

                }
            });
        }

    }

    public final void loadPreview() {
        fileServerPath = getIntent().getStringExtra("fileServerPath");
        filePath = getIntent().getStringExtra("filePath");
        // With both extras empty the activity toasts and finishes before touching any views.
        if (TextUtils.isEmpty(fileServerPath)
                && TextUtils.isEmpty(filePath)) {
            showToast("文件不存在");
            finish();
            return;
        }
        rootView = (FrameLayout)findViewById(R.id.root_view);
        downloadProgressBar = (ProgressBar) findViewById(R.id.progress_bar_download);
        fileSizeView = (TextView)findViewById(R.id.iv_file_size);
        TextView fileNameView = (TextView) findViewById(R.id.iv_file_name);
        ImageView fileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        String name = FileUtils.getExtension(fileServerPath);
        // a local file has no server path (null): the icon is the unknown file's
        int icon = FileSizeUtils.getFileIconRes(name);
        fileIcon.setImageResource(icon);

        // When both extras are present, the local path wins.
        if (!TextUtils.isEmpty(filePath)) {//预览本地文件
            previewLocalFile();
        } else if (!TextUtils.isEmpty(fileServerPath)) {
            downloadAndPreview(fileServerPath);
        }
    }

    public final void previewLocalFile() {
        String fileExtension = FileUtils.getExtension(filePath);
        // An empty extension, or one missing from supportedExtensions after upper-casing, is
        // handed to the external opener, and the activity finishes without building a reader.
        if (TextUtils.isEmpty(fileExtension) ||
                !supportedExtensions.contains(fileExtension.toUpperCase())){
            FileSizeUtils.openFile(this, new File(filePath));
            this.finish();
            return;
        }

        // Readers are collected first and removed in a second loop, because removing children
        // while indexing up to getChildCount would skip the view that follows each removed one.
        List<View> removeViewList = new ArrayList<>();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childView = rootView.getChildAt(i);
            if (childView instanceof TbsReaderView) {
                removeViewList.add(childView);
            }
        }
        for (View v : removeViewList) {
            ((TbsReaderView) v).onStop();//释放资源 很重要
            rootView.removeView(v);//移动掉预览控件
        }
        // A fresh reader is built on every call, with this activity as both context and
        // ReaderCallback.
        readerView = new TbsReaderView(FilePreviewActivity.this, FilePreviewActivity.this);
        rootView.addView(readerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Bundle param = new Bundle();
        param.putString("filePath", filePath);//这里用的是本地文件地址
        param.putString("tempPath", Environment.getExternalStorageDirectory().getPath());//辅助目录，用来放解析类的包
        // preOpen checks the type by extension before openFile gets the path bundle. If it returns
        // false, nothing is opened, but the empty reader stays attached and the menu still
        // appears.
        if (readerView.preOpen(fileExtension, false)) {
            readerView.openFile(param);
        }
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * The WebView is never added to a layout. It only loads url, so that a download the page
     * starts reaches DownloadStartListener and then FileDownloadCallback.
     */
    private void downloadAndPreview(String url) {
        FileDownloadCallback callback = new FileDownloadCallback(this);

        WebView webView = new WebView(this);
        // Removes these named bridge objects from the page's JavaScript scope before JavaScript is
        // enabled on the same view.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setAllowFileAccess(false);
        // Lets a page loaded over HTTPS still load HTTP resources.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        String userAgent = mWebSettings.getUserAgentString();

        // Example: a default agent "X" with version name V and language L becomes "X fenvolix(V)
        // wsi18n(L)".
        StringBuilder stringBuilder = new StringBuilder(userAgent);
        stringBuilder.append(" ")
                .append("fenvolix(")
                .append(WhistleUtils.getVersionName(this))
                .append(")");
        String userAgentString = stringBuilder.toString() + " wsi18n(" + WhistleApplication.instance.language + ")";
        webView.getSettings().setUserAgentString(userAgentString);

        AppLogger.debug("jsmith", " webview  ua is :      " + userAgentString);

        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        BrowserWebViewClient mWebViewClient = new BrowserWebViewClient();
        webView.setWebViewClient(mWebViewClient);
        webView.setDownloadListener(new DownloadStartListener(callback));
        // Third-party cookies are accepted, and syncCookies runs for url before loadUrl, so
        // whatever it writes is in place for the first request.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        BrowserUtils.syncCookies(url);
        webView.loadUrl(url);

    }


    @Override
    public void onDestroy() {
        // Releases the last reader; earlier ones were already stopped when previewLocalFile
        // replaced them.
        if (readerView != null) {
            readerView.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (readerView != null) {
            readerView.onStop();
        }
        // setIntent must come before loadPreview, which reads its extras through getIntent().
        setIntent(intent);
        loadPreview();
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
        // Reader callbacks are only logged.
        AppLogger.debug("tbsTest", "int --> " + actionType + args.toString() + result.toString());

    }
}
