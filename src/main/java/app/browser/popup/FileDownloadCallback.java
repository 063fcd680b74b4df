/*
 * Receives the results of a file download for a FilePreviewActivity and applies each of them on
 * the activity's UI thread, since the listener may be called from another thread. Success stores
 * the path and either previews the file inside the activity or hands it to FileSizeUtils.openFile.
 * Failure shows an error toast and closes the activity, and progress updates the progress bar and
 * a size label.
 */
package app.browser.popup;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.view.FilePreviewActivity;

import app.notice.util.AppLogger;
import app.notice.util.DownloadListener2;
import app.notice.util.FileSizeUtils;
import file.selector.util.FileUtils;

import java.io.File;

public class FileDownloadCallback implements DownloadListener2 {

    public final FilePreviewActivity activity;

    public FileDownloadCallback(FilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("FilePreviewActivity", "onDownLoadFinished  path:   " + path);
                activity.filePath = path;
                // Matching uses the upper-cased extension, so supportedExtensions is checked
                // against upper-case entries only.
                String fileSuffix = FileUtils.getExtension(activity.filePath).toUpperCase();
                if (FilePreviewActivity.supportedExtensions.contains(fileSuffix)) {
                    activity.previewLocalFile();
                } else {
                    // Files of other types are opened only when a path was actually given.
                    if (!TextUtils.isEmpty(activity.filePath)) {
                        File outFile = new File(activity.filePath);
                        FileSizeUtils.openFile(activity, outFile);
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(final String error_info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("FilePreviewActivity", "download failed the reason is:  " + error_info);
                activity.showToast(R.string.download_file_error);
                // Finishing leaves no half-loaded preview screen behind after a failed download.
                activity.finish();
            }
        });
    }

    @Override
    public void onProgress(final int progress, final long totalSize, final long finishSize) {
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                AppLogger.debug("FilePreviewActivity", "onDownLoading   progress:   " + progress);
                activity.downloadProgressBar.setProgress(progress);

                long total = totalSize;
                // A negative total is clamped to 0, and a total of 0 drops the second part of the
                // label: with both sizes known it reads "<finished>MB/<total>MB", otherwise just
                // "<finished>MB".
                if (total < 0) {
                    total = 0;
                }
                String finish = FileSizeUtils.toMegabytes(finishSize) + "MB";
                String total1 = total == 0 ? "" : ("/" + FileSizeUtils.toMegabytes(total) + "MB");
                activity.fileSizeView.setText(finish + total1);
            }
        });
    }

}
