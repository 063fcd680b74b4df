/*
 * Click handler for a camera-switch control: it asks the shared CameraManager to change cameras,
 * then has the given JCameraView start its preview again.
 */
package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

/**
 * Changes between the front and back camera and starts the preview of the new one.
 */
public class SwitchCameraListener implements View.OnClickListener {

    public final JCameraView camera;

    public SwitchCameraListener(JCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        // Must run before startCamera, which previews whatever camera the manager now holds.
        CameraManager.getInstance().switchCamera();
        // startCamera works out the preview rotation for the new camera before previewing
        camera.startCamera();
    }
}
