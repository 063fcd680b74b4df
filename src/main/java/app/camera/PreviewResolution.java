/*
 * Holds the preview size that CameraManager writes on open and clears on close.
 */
package app.camera;

import android.hardware.Camera;

/**
 * The preview size chosen for the open camera; null while no camera is open.
 */
public class PreviewResolution {
    public Camera.Size size;

    public Camera.Size getPreviewSize() {
        return size;
    }
}
