/*
 * Reacts to the stages of an app-update download. For a forced update it shows and fills the
 * progress dialog held in dialogHolder; otherwise it reports progress through
 * AppDialogs.showDownloadProgress. It keeps the shared AppDialogs.downloading flag and apkPath in
 * step with the download, starts installing the finished file, and on failure shows a toast and
 * reopens the update dialog. For a non-forced update, finishing or failing cancels notification id
 * 123123.
 */
package app.notice.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.prirarix.whistle.common.entity.UpdateInfo;

import app.notice.ui.ProgressDialog2;
import app.text.TextHelper;
import app.widget.BottomToast;

public final class AppUpdateDownloadListener implements NoticeHelper.DownloadListener2 {

    public final UpdateInfo updateInfo;

    public final ProgressDialog2 dialogHolder;

    public final Activity activity;

    public final boolean notifyFlag;

    /**
     * Last percentage drawn; onProgress redraws only when it changes, so 37, 37, 38 draws twice.
     * It is reset to 0 on start and after an error.
     */
    public int lastProgress;

    public AppUpdateDownloadListener(final UpdateInfo update_info, final ProgressDialog2 progress_dialog, final Activity activity, final boolean notify_flag) {
        updateInfo = update_info;
        dialogHolder = progress_dialog;
        this.activity = activity;
        notifyFlag = notify_flag;
        lastProgress = 0;
    }

    @Override
    public void onError(final String msg2) {
        TextHelper.logDebugStrings("download failed", msg2, "update");
        AppDialogs.downloading = false;
        BottomToast.showText(activity, "安装包下载失败，请稍后重试");
        // The toast above appears even when the activity is finishing; the dialog and the update
        // dialog are only touched on a live one.
        if (!activity.isFinishing()) {
            dialogHolder.dialog.dismiss();
            AppDialogs.showUpdateDialog(activity, updateInfo, notifyFlag);
            if (!updateInfo.forceUpdate()) {
                final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(123123);
            }
        }
        lastProgress = 0;
    }

    @Override
    public void onProgress(final int current, final String msg2) {
        AppDialogs.downloading = true;
        if (lastProgress != current) {
            if (updateInfo.forceUpdate()) {
                dialogHolder.progressBar.setProgress(current);
                dialogHolder.progressText.setText(current + "%");
            } else {
                AppDialogs.showDownloadProgress(activity, current);
            }
        }
        lastProgress = current;
    }

    @Override
    public void onStart(final String msg1, final String msg2) {
        AppLogger.debug("update", "download start");
        // Cleared at start so an earlier download's path does not remain until onFinish stores the
        // new one.
        AppDialogs.apkPath = "";
        AppDialogs.downloading = true;
        lastProgress = 0;
        if (updateInfo.forceUpdate()) {
            dialogHolder.dialog.show();
            dialogHolder.dialog.setContentView(dialogHolder.rootView);
        } else {
            AppDialogs.showDownloadProgress(activity, 0);
        }
    }

    @Override
    public void onFinish(final String msg1) {
        AppLogger.debug("update", "download finished");
        AppDialogs.downloading = false;
        AppDialogs.apkPath = msg1;
        // apkPath is recorded even without an activity; installing and cancelling the notification
        // need one.
        if (activity != null) {
            AppDialogs.startInstall(activity, msg1);
            if (!updateInfo.forceUpdate()) {
                final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(123123);
            }
        }
    }
}
