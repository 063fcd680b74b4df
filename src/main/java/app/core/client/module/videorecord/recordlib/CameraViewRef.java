package app.core.client.module.videorecord.recordlib;

import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import app.core.client.module.videorecord.recordlib.listener.FocusCallback;

/**
 * Holds a camera view reference for this callback; hides the focus frame once focusing ends.
 */
public class CameraViewRef implements FocusCallback {

    public final JCameraView camera;

    public CameraViewRef(JCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void focusSuccess() {
        camera.focusView.setVisibility(View.INVISIBLE);
    }
}
