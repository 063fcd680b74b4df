/*
 * The retake action: on click, restarts the camera preview with the view's preview surface holder
 * and previewRatio. The layout's typeListener must be a CameraHolder, and a null listener means no
 * action.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;
import com.prirarix.whistle.module.videorecord.recordlib.RecordLayout;

public class RetakeClickListener implements View.OnClickListener {

    public final RecordLayout layout;

    public RetakeClickListener(RecordLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.typeListener != null) {
            CameraHolder cameraHolder = (CameraHolder) layout.typeListener;
            JCameraView camera = cameraHolder.camera;
            camera.controller.restart(camera.videoPreview.getHolder(), cameraHolder.camera.previewRatio);
        }
    }
}
