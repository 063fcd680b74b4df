/*
 * Opens the image preview for one image on the notice detail screen.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;

public class NoticeDetailClickListener extends ContinuousClickListener {
    public final int position;

    public final NoticeDetailActivity activity;

    public NoticeDetailClickListener(NoticeDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }


    @Override
    public void onContinuousClick(View v) {
        // Passes the activity's full imgPaths list together with this listener's position and the
        // clicked view, so the preview opens at the tapped image.
        CommonUtils.openImagePreview(activity, activity.imgPaths, v, position, false);
    }
}
