/*
 * Applies record-button events to a JCameraView. Around recording it hides the switch, flash and
 * square buttons, and it shows or hides the countdown and question text. It forwards zoom, record,
 * stop and restart requests to the view's controller, using the preview surface and previewRatio.
 */
package app.core.client.module.videorecord.recordlib;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import app.core.client.module.videorecord.recordlib.listener.RecordListener;
import app.core.module.feature.videorecord.ui.CameraErrorHandler;
import app.notice.util.AppLogger;

public class CameraRecordListener implements RecordListener {

    public final JCameraView cameraView;

    public CameraRecordListener(JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onZoom(float zoom) {
        AppLogger.info("RECORD_VIDEO", "recordZoom");
        cameraView.controller.zoom(zoom, 144);
    }


    @Override
    public void onNoPermission() {

        // Requires errorListener to be a CameraErrorHandler, because its activity is the context
        // for the toast; with no error listener the missing permission is not reported at all.
        if (cameraView.errorListener != null) {
            Toast.makeText(((CameraErrorHandler) cameraView.errorListener).activity,
                    "录音机被占用或没有录音权限！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCountDown(String text) {
        cameraView.countDownText.setText(text);
        // The text must parse as an integer; it stays visible only while above zero, so the final
        // "0" sent at the end of the countdown hides it.
        cameraView.countDownText.setVisibility(Integer.valueOf(text) > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRecordStart() {
        cameraView.switchButton.setVisibility(View.INVISIBLE);
        cameraView.flashButton.setVisibility(View.INVISIBLE);
        cameraView.squareButton.setVisibility(View.INVISIBLE);
        // Playback of an earlier clip is stopped before the controller starts recording onto the
        // same preview surface.
        cameraView.stopPlayer();
        cameraView.controller.record(cameraView.videoPreview.getHolder().getSurface(), cameraView.previewRatio);
    }

    @Override
    public void onRecordReady() {
        // The question prompt shows only in mode 258 and only when its text is not blank after
        // trimming.
        cameraView.questionText.setVisibility(cameraView.recordMode == 258
                && !TextUtils.isEmpty(cameraView.questionText.getText().toString().trim()) ? View.VISIBLE : View.GONE);
        cameraView.squareButton.setVisibility(View.INVISIBLE);
        cameraView.switchButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onRecordStop(long time) {
        cameraView.controller.stopRecord(false, time);
    }

    @Override
    public void onRestartPreview() {
        cameraView.controller.restart(cameraView.videoPreview.getHolder(), cameraView.previewRatio);
    }
}
