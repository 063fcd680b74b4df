/*
 * Each Timer run sends an empty message with code 1 to the camera view's progress handler, which
 * handles it on its own looper.
 */
package app.core.client.module.videorecord.recordlib;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import java.util.TimerTask;

public class RecordTimerTask extends TimerTask {
    public final JCameraView cameraView;

    public RecordTimerTask(final JCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void run() {
        cameraView.progressHandler.sendEmptyMessage(1);
    }
}
