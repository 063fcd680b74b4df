/*
 * focusSuccess carries no position or result, only that focusing ended.
 */
package app.core.client.module.videorecord.recordlib.listener;

/**
 * Told when the camera has finished focusing on a tapped point.
 */
public interface FocusCallback {
    void focusSuccess();
}
