/*
 * Handles the download button of the download popup: it queues a DownloadTask for the shared
 * DownloadState on the application's worker handler and then closes the popup.
 */
package app.browser.popup;

import android.view.View;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.app.WhistleApplication;

public class DownloadClickListener implements View.OnClickListener {

    public final DownloadState state;

    public DownloadClickListener(DownloadState state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        final DownloadState downloadState = state;
        // Inside a PermissionActivity the same work waits until the permission callback's
        // onGranted runs; any other activity does it at once.
        if (downloadState.activity instanceof PermissionActivity) {
            ((PermissionActivity) downloadState.activity).requestPermission(new String[0], new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    DownloadState state = DownloadClickListener.this.state;
                    // Posting keeps the DownloadManager work off the UI thread; the popup is
                    // dismissed right after posting, before the task has run.
                    WhistleApplication.instance.workerHandler.post(new DownloadTask(state));
                    state.popupWindow.dismiss();
                }
            });
        } else {
            WhistleApplication.instance.workerHandler.post(new DownloadTask(downloadState));
            downloadState.popupWindow.dismiss();
        }
    }

}
