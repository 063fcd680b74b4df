/*
 * Permission callback for downloading a notice attachment. When permission is granted, it starts
 * the download screen and passes the file info as JSON from the shared gson instance, the notice
 * msg_id under MSG_ID, and the stored jumpType under JUMP_TO_DOWNLOAD_FILE. Only onGranted is
 * overridden, so denial keeps the base class behavior.
 */
package app.notice.listener;

import android.content.Intent;

import com.prirarix.baselib.permission.PermissionActivity.PermissionCallback;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.DownloadFileActivity;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeFileDownloadPermission extends PermissionCallback {
    public final NoticeDetailActivity activity;
    public final NoticeFileInfo fileInfo;
    public final int jumpType;

    public NoticeFileDownloadPermission(NoticeDetailActivity activity, NoticeFileInfo fileInfo, int jumpType) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        this.jumpType = jumpType;
    }

    /**
     * Call on get permission successful.
     */
    @Override public void onGranted() {
        // 启动下载详情页面
        Intent intent = new Intent(this.activity, DownloadFileActivity.class);
        intent.putExtra("file", WhistleUtils.gson.toJson(this.fileInfo));
        intent.putExtra("MSG_ID", this.activity.notice.getMsg_id());
        intent.putExtra("JUMP_TO_DOWNLOAD_FILE", this.jumpType);
        this.activity.startActivity(intent);
    }
}
