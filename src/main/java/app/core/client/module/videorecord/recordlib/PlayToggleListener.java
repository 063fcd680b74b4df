/*
 * Toggles playback on click: a playing clip is paused, otherwise VideoPlayTask prepares and starts
 * the clip on a newly created background thread.
 */
package app.core.client.module.videorecord.recordlib;

import android.media.MediaPlayer;
import android.view.View;

import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

/**
 * 单击播放或暂停
 */
public class PlayToggleListener implements View.OnClickListener {

    public final JCameraView camera;

    public PlayToggleListener(JCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mediaPlayer = camera.mediaPlayer;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            camera.pausePlay();
        } else {
            // Each click while not playing starts a separate thread, because preparing the player
            // blocks.
            new Thread(new VideoPlayTask(camera)).start();
        }
    }
}
