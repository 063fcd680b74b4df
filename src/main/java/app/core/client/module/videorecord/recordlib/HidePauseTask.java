/*
 * Hides the camera view's play button, but only while a media player exists and is playing;
 * otherwise the button keeps its current visibility.
 */
package app.core.client.module.videorecord.recordlib;

import android.media.MediaPlayer;
import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

public class HidePauseTask implements Runnable {

    public final JCameraView camera;

    public HidePauseTask(JCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer = camera.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            camera.playButton.setVisibility(View.GONE);
        }
    }
}
