/*
 * Handles a click by restarting the camera preview on the view's surface holder at its screen
 * scale, then refreshing the camera view's layout.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

public class CaptureClickListener implements View.OnClickListener {
    public final JCameraView cameraView;

    public CaptureClickListener(final JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onClick(View v) {
        cameraView.recorder.state.restartPreview(cameraView.surfaceView.getHolder(), cameraView.screenScale);
        cameraView.refreshLayout();
    }
}
