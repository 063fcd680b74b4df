/*
 * Listens to the viewer's state reports and finishes ImagePreviewActivity when the state reaches
 * STATE_COMPLETE_CLOSE; every other state is ignored.
 */
package lib.app.main.module.album.view;

import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.viewer.image.listener.ViewerCallback;
import lib.viewer.core.impl.ViewerController;

/**
 * Closes the preview screen once the viewer has closed.
 */
public class ViewerStateListener implements ViewerCallback {
    public final ImagePreviewActivity activity;

    public ViewerStateListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewStateChanged(int position, int state) {
        // ViewerController.close reports exactly this state, so closing the viewer is what ends
        // the screen.
        if (state == ViewerController.STATE_COMPLETE_CLOSE) {
            activity.finish();
        }
    }
}
