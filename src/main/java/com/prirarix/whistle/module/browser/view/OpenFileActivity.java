/*
 * Opens a finished download. openFromIntent sends a local broadcast telling the download service
 * to stop for the given notifyId, and cancels that notification. It then shows the file in a
 * TbsReaderView if its extension is in supportedExtensions, or hands it to FileSizeUtils.openFile
 * otherwise. An empty path or a file not on disk gives a toast and finishes. onNewIntent stops the
 * reader and reruns the same flow, and onDestroy stops it.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.widget.BottomToast;
import app.listener.ContinuousClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileActivity extends IphoneTitleBarActivity implements TbsReaderView.ReaderCallback {
    public String filePath;
    /**
     * Extension text after the last dot, or empty when the path has no dot.
     */
    public String fileExtension;
    public TbsReaderView readerView;
    /**
     * Own copy of the list, separate from FilePreviewActivity's; entries are upper-case and looked
     * up with an upper-cased extension.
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


    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // Unlike FilePreviewActivity, the menu button is visible from the start. It reopens
        // filePath externally and ignores taps while the path is empty.
        View menuView = IphoneTitleBar.createIconViewWithColor(this, WhistleIconFont.Icon.ico_menu_more_big,
                20, R.color.select_gray_to_theme);
        menuView.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, CommonUtils.dpToPx(this, 16.0F), 0);
        menuView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                if (!TextUtils.isEmpty(filePath)) {
                    FileSizeUtils.openFile(OpenFileActivity.this, new File(filePath));
                }
            }
        });
        return menuView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle("文件预览");
        setContentView(R.layout.activity_open_file);
        openFromIntent();

    }

    public final void openFromIntent() {
        // -1 means the intent carried no notifyId. The stop broadcast is still sent with -1; only
        // the notification cancel is skipped.
        int notifyId = getIntent().getIntExtra("notifyId", -1);
        Bundle bundle = new Bundle();
        bundle.putInt("notifyId", notifyId);
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_stop_download_service", bundle);
        if (notifyId != -1) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }

        filePath = getIntent().getStringExtra("filePath");
        // Rejects an empty path or a file no longer on disk before any parsing.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            BottomToast.showText(this, "文件不存在");
            finish();
            return;
        }
        String path = filePath;
        String extension = "";
        if (TextUtils.isEmpty(path)) {
            AppLogger.debug("OpenFileActivity", "paramString---->null");
        } else {
            AppLogger.debug("OpenFileActivity", "paramString:" + path);
            // Example: "/a/report.PDF" gives dotIndex 9, which becomes 10, and substring(10) is
            // "PDF". A trailing dot yields an empty extension.
            int dotIndex = path.lastIndexOf('.');
            if (dotIndex <= -1) {
                AppLogger.debug("OpenFileActivity", "i <= -1");
            } else {
                dotIndex++;
                extension = path.substring(dotIndex);
                AppLogger.debug("OpenFileActivity", "paramString.substring(i + 1)------>" + extension);
            }
        }
        fileExtension = extension;
        AppLogger.info("OpenFileActivity", "      file type: " + fileExtension + "       file path: " + filePath);

        // Lookup is upper-cased, so "pdf" and "PDF" both stay in the reader. Unsupported or empty
        // extensions get a toast and the external opener, and the activity finishes.
        if (TextUtils.isEmpty(fileExtension) || !supportedExtensions.contains(fileExtension.toUpperCase())){
            BottomToast.showText(this, "暂不支持预览此格式文件");
            FileSizeUtils.openFile(this, new File(filePath));
            this.finish();
            return;
        }
        FrameLayout frameLayout = findViewById(R.id.root_view);
        // A new reader is created on every call, with this activity as both context and
        // ReaderCallback.
        readerView = new TbsReaderView(this, this);
        frameLayout.addView(readerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Bundle param = new Bundle();
        param.putString("filePath", filePath);//这里的是文件路径
        param.putString("tempPath", Environment.getExternalStorageDirectory().getPath());//辅助目录，用来放解析类的包
        // If preOpen returns false, openFile is never called and the added reader stays empty.
        if (readerView.preOpen(fileExtension, false))//这是预加载tbs根据文档类型
        {
            readerView.openFile(param);//这是真正的打开文档代码。param是传递的参数，页面配置
        }
    }

    @Override
    public void onDestroy() {
        // Releases the current reader before the activity is torn down.
        if (readerView != null)
            readerView.onStop();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (readerView != null){
            readerView.onStop();
        }
        // setIntent must precede openFromIntent, which reads notifyId and filePath through
        // getIntent().
        setIntent(intent);
        openFromIntent();
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
        // Reader callbacks are only logged.
        AppLogger.debug("tbsTest", "int --> " + actionType + args.toString() + result.toString());

    }
}
