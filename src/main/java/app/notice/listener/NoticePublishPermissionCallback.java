/*
 * Permission callback that replays the click which asked for permission, chosen by the stored view
 * id. When permission is granted for the image button, it calls the activity's own onClick with
 * that button; for the file button, it calls the selectFilesClick listener. Any other id does
 * nothing, and denial only defers to the base class.
 */
package app.notice.listener;

import android.content.Context;

import com.prirarix.baselib.permission.PermissionActivity.PermissionCallback;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import java.util.List;

public class NoticePublishPermissionCallback extends PermissionCallback {
    public final NoticePublishActivity activity;
    public final int viewId;

    public NoticePublishPermissionCallback(NoticePublishActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }


    /**
     * Call on get permission successful.
     */
    @Override public void onGranted() {
        if (viewId == R.id.tool_btn_select_images) {
            activity.onClick(activity.selectImagesButton);
        } else if (viewId == R.id.tool_btn_select_files) {
            activity.selectFilesClick.onClick(activity.selectFilesButton);
        }
    }

    @Override
	public void onDenied(Context context, List<String> permissions) {
        super.onDenied(context, permissions);
	}
}
