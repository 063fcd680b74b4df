/*
 * Drives the download screen from the download listener's events. onStart sets fromJump, and
 * onProgress moves the progress bar and size text. onFinish clears fromJump and downloading,
 * unchecks the toggle, opens or shares the file and closes the activity. onError clears fromJump,
 * unchecks the toggle and shows a toast.
 */
package app.notice.listener;

import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.DownloadFileActivity;

import app.notice.util.FileSizeUtils;
import app.notice.util.NoticeHelper.DownloadListener2;
import app.text.TextHelper;
import app.widget.BottomToast;

import java.io.File;
import java.text.DecimalFormat;

/**
 * DownloadFileCallback - 附件下载回调，更新进度条，完成后查看或分享文件。
 * Updates the download progress and opens or shares the file when done.
 */
public class DownloadFileCallback implements DownloadListener2 {

    public final DownloadFileActivity activity;

    public DownloadFileCallback(DownloadFileActivity activity) {
        this.activity = activity;
    }

    /**
     * 下载错误回调
     */
    @Override
    public void onError(String s) {
        TextHelper.logDebugStrings("download failed the reason is ", s, "DownloadFileActivity");
        activity.fromJump = false;
        activity.toggleCheckBox.setChecked(false);
        BottomToast.makeText(activity, R.string.download_file_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 下载进度更新回调
     */
    @Override
    public void onProgress(int percent, String totalBytes) {
        // percent 进度百分比，0～100
        activity.progressBar.setProgress(percent);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The cast to float keeps percent/100 from being integer division, which would give 0 for
        // anything below 100. With fileSizeMb 2.5 and percent 40, the text becomes 1.00MB/2.5MB.
        String format = decimalFormat.format(activity.fileSizeMb * ((float)percent/100));
        activity.sizeView.setText(format +"MB/" + activity.fileSizeMb + "MB");
    }

    /**
     * 下载开始回调
     */
    @Override
    public void onStart(String url, String filename) {
        activity.fromJump = true;
    }

    /**
     * 下载完成回调
     */
    @Override
    public void onFinish(String path) {
        activity.fromJump = false;
        activity.downloading = false;
        activity.toggleCheckBox.setChecked(false);
        // Only jumpToDownload 0 opens the file; any other value shares it.
        if (activity.jumpToDownload == 0) { // download and view
            FileSizeUtils.openFile(activity, new File(path));
        } else { // download and share file
            FileSizeUtils.shareFile(activity, new File(path));
        }
        activity.finish();
    }
}
