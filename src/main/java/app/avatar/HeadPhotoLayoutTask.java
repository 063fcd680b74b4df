/*
 * Finishes setting up HeadPhotoActivity's layout when run, and the steps depend on the activity's
 * mode. In any mode other than 2011 it enables the right view and adds a square crop overlay above
 * the photo dock, then shows the dock. In mode 2011 it only checks the file at filePath. An
 * existing file whose name contains "_small" gets a zero crop margin and a hidden dock; any other
 * case shows the dock and hides the preview view.
 */
package app.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import app.notice.ui.CropOverlayView;

import java.io.File;

public class HeadPhotoLayoutTask implements Runnable{
    public final HeadPhotoActivity activity;

    public HeadPhotoLayoutTask(HeadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mode != 2011) {
            activity.rightView.setEnabled(true);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            overlayParams.addRule(RelativeLayout.ABOVE, R.id.photo_preview_dock);
            // The overlay is square, each side layoutWidth minus cropMargin; layoutWidth 1080 and
            // cropMargin 80 give 1000 by 1000.
            activity.cropOverlay = new CropOverlayView(activity.photoView, activity,
                    activity.layoutWidth - activity.cropMargin, activity.layoutWidth
                    - activity.cropMargin);
            // Index 1 places the overlay just after the first child, so it draws over it.
            activity.photoLayout.addView(activity.cropOverlay, 1, overlayParams);
            activity.setDockVisible(true);
        } else {
            File file = new File(activity.filePath);
            String fileName = file.getName();
            // 无法获取大图时，预览小图
            if(file.exists() && fileName.contains("_small")) {
                activity.cropMargin = 0;
                activity.setDockVisible(false);
                fileName = fileName.replace("_small", "");
            }else{
                // A missing file, or a name without "_small", takes this branch.
                activity.setDockVisible(true);
                activity.previewView.setVisibility(View.GONE);
            }
        }
    }
}
