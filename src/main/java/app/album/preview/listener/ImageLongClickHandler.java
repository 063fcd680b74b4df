/*
 * Handles a long press on a preview page. If the activity lacks its PERMISSIONS, it requests them
 * and, once they are granted, runs the same press again; otherwise it shows the bitmap cached for
 * that position in an ImagePreviewPopup. Bitmaps reach activity.bitmaps only after
 * PreviewImageLoadListener finishes loading them, so a press on a page that is still loading shows
 * nothing.
 */
package app.album.preview.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.platform.base.permission.PermissionUtils;
import app.browser.popup.ImagePreviewPopup;
import app.viewer.image.listener.OnImageLongClickListener;

public class ImageLongClickHandler implements OnImageLongClickListener {
    public final ImagePreviewActivity activity;

    public ImageLongClickHandler(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongClickImage(final int position, final View view) {
        if (!PermissionUtils.hasPermissions(activity, activity.PERMISSIONS)) {
            // The repeat goes through activity.longClickListener, which must hold an
            // ImageLongClickHandler for the cast to succeed.
            activity.requestPermission(activity.PERMISSIONS, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    ((ImageLongClickHandler) activity.longClickListener).onLongClickImage(position, view);
                }
            });
        } else if (activity.bitmaps.containsKey(position)) {
            Bitmap bitmap = activity.bitmaps.get(position);
            if (bitmap != null) {
                new ImagePreviewPopup(activity, bitmap).showImage("");
            }
        }
    }
}
