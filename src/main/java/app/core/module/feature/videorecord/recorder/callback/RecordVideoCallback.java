package app.core.module.feature.videorecord.recorder.callback;

import android.graphics.Bitmap;

/**
 * The camera screen as the video recorder sees it: shows a finished take, resets the controls
 * (see JCameraView.setUiState) and reports the result (see JCameraView.onRecordState).
 */
public interface RecordVideoCallback {
    void showPreview(Bitmap bitmap, String url);

    void setUiState(int state);

    void onRecordState(int state);
}
