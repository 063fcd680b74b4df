/*
 * Check-change listener for the download activity's toggle box. Checking it starts a download of
 * the activity's file into the download directory, and the returned thread is kept on the
 * activity. Unchecking it flags that thread to stop. fromJump always mirrors the new check state.
 */
package app.notice.listener;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.DownloadFileActivity;

import java.io.File;

import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;

public class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final DownloadFileActivity activity;

    public DownloadCheckListener(DownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.fromJump = isChecked;
        if (isChecked) {
            // The network check gates the download; when it fails, the box is unchecked again so
            // it does not show a download that never started.
            if(WhistleUtils.checkNetworkAndToast(activity, true)) {
                // The local name is the file name with the message id added by
                // appendSuffixToFileName, placed in the download directory.
                activity.localPath = WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.appendSuffixToFileName(activity.fileInfo.getName(), activity.msgId);
                activity.downloadThread = NoticeHelper.startDownload(activity.fileInfo.getPath(), activity.localPath, new DownloadFileCallback(activity), false);
            } else {
                activity.toggleCheckBox.setChecked(false);
            }
        } else {
            AppLogger.debug("nativedownload", "DownloadThread stopDownload");
            // The thread is null if no download was started. Stopping only sets the thread's
            // stopped flag; the thread is not interrupted here.
            if (activity.downloadThread != null) {
                activity.downloadThread.stopped = true;
            }
            activity.downloading = true;
        }
    }
}
