package app.core.client.module.videorecord.recordlib;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

/**
 * Holds a camera view reference for this callback.
 */
public class CameraViewRef implements ApiClient.Callback {

    public final JCameraView camera;

    public CameraViewRef(JCameraView camera) {
        this.camera = camera;
    }
}
