/*
 * Wraps a JCameraView as a CameraHost, so click listeners can cast a layout's typeListener back to
 * this holder and reach the camera's controller.
 */
package app.core.client.module.videorecord.recordlib;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import app.core.client.module.videorecord.recordlib.listener.CameraHost;

public class CameraHolder implements CameraHost {

    public final JCameraView camera;

    public CameraHolder(JCameraView camera) {
        this.camera = camera;
    }
}
