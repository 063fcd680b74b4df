/*
 * Keeps ImagePreviewActivity's currentPhotoView on the page being shown. On each page change it
 * takes the viewer's current ScaleImageView, stores its PhotoView on the activity and gives that
 * view a new PreviewGestureListener for double taps.
 */
package lib.app.main.module.album.view;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.liyi.viewer.widget.ScaleImageView;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.album.preview.listener.PreviewGestureListener;

/**
 * On another page, double taps zoom that page's image.
 */
public class ViewerPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final ImagePreviewActivity activity;

    public ViewerPageListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        ScaleImageView currentView = (ScaleImageView) activity.imageViewer.getCurrentView();
        // Without a current view the activity keeps its previous currentPhotoView and listener.
        if (currentView == null) {
            return;
        }
        activity.currentPhotoView = (PhotoView) currentView.getImageView();
        activity.currentPhotoView.setOnDoubleTapListener(new PreviewGestureListener(activity));
    }
}
