/*
 * The owner implements showCameraError to show the failure to the user.
 */
package app.core.client.module.videorecord.recordlib.listener;

/**
 * Told when the camera cannot be opened.
 */
public interface CameraErrorCallback {
    void showCameraError();
}
