/*
 * Sends every click on the attached view to the activity's saveImage(), ignoring which view was
 * clicked.
 */
package app.album.preview.listener;

import android.view.View;

import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

public final class PreviewClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;

    public PreviewClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveImage();
    }
}
