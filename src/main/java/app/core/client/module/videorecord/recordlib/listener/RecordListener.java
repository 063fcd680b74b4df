/*
 * Only the zoom value, countdown text and stop time arrive as arguments; the other methods are
 * bare signals.
 */
package app.core.client.module.videorecord.recordlib.listener;

/**
 * Told by the capture button as a recording goes through countdown, start, zoom and stop.
 */
public interface RecordListener {
    void onZoom(float zoom);

    void onNoPermission();

    void showCountDown(String text);

    void onRecordStart();

    void onRecordReady();

    void onRecordStop(long time);

    void onRestartPreview();
}
