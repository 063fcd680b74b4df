/*
 * On click, pauses the camera view's playback when a media player exists and is playing; in any
 * other case the click does nothing.
 */
package app.core.client.module.videorecord.recordlib;

import android.media.MediaPlayer;
import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

public class PauseClickListener implements View.OnClickListener {

    public final JCameraView camera;

    public PauseClickListener(JCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        //暂停
        MediaPlayer mediaPlayer = camera.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            camera.pausePlay();
        }
    }
}
