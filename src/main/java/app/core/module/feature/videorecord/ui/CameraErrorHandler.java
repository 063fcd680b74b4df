/*
 * Reports a camera failure to the user by showing a short toast on the recording activity whenever
 * the camera error callback fires; it keeps no other state.
 */
package app.core.module.feature.videorecord.ui;

import android.widget.Toast;

import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;

import app.core.client.module.videorecord.recordlib.listener.CameraErrorCallback;

public class CameraErrorHandler implements CameraErrorCallback {

    public final RecordVideoActivity activity;

    public CameraErrorHandler(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showCameraError() {
        Toast.makeText(this.activity, "打开摄像头失败！", 0).show();
    }
}
