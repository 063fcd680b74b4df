package app.core.client.module.videorecord.recordlib.listener;

/**
 * Owner of a record layout's confirm and retake buttons; the buttons reach the camera through it.
 */
public interface CameraHost {
}
