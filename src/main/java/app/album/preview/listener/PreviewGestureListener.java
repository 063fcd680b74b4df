/*
 * Handles taps on the preview pages. A confirmed single tap is passed on only while the image is
 * unzoomed, and a double tap switches the current page between 3x and 1x zoom.
 */
package app.album.preview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

public class PreviewGestureListener implements GestureDetector.OnDoubleTapListener {
    public final ImagePreviewActivity activity;

    public PreviewGestureListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The scale is compared exactly with 1.0. At any other scale the method returns false and
        // the tap is left unhandled.
        if (activity.imageViewer.getImageScale() == 1.0f) {
            activity.imageViewer.singleTapListener.onSingleTap();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = activity.currentPhotoView.getScale();
        float x = e.getX();
        float y = e.getY();
        // At scale 1.5, a double tap animates to 3.0 around the tap point; at 3.0 or above, it
        // animates back to 1.0.
        if (scale < 3.0f) {
            activity.currentPhotoView.attacher.setScale(3.0f, x, y, true);
            return true;
        }
        activity.currentPhotoView.attacher.setScale(1.0f, x, y, true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
