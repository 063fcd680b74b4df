/*
 * Prepares the camera view's recorded clip for playback and, once prepared, resumes it from
 * playPosition. It reuses the view's MediaPlayer or creates one, and points it at videoPath and
 * the preview surface. It registers listeners that resize the preview for landscape clips, swap
 * the playback controls, start a 50 ms progress timer and reset the interface at the end.
 * prepare() blocks the calling thread, so the task runs off the UI thread.
 */
package app.core.client.module.videorecord.recordlib;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import java.io.IOException;
import java.util.Timer;

public class VideoPlayTask implements Runnable {

    public final JCameraView camera;

    public VideoPlayTask(JCameraView camera) {
        this.camera = camera;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void run() {
        try {
            if (camera.mediaPlayer == null) {
                camera.mediaPlayer = new MediaPlayer();
            } else {
                // An existing player is reset to the idle state, which MediaPlayer requires before
                // setDataSource can be called again.
                camera.mediaPlayer.reset();
            }
            camera.mediaPlayer.setDataSource(camera.videoPath);

            camera.mediaPlayer.setSurface(camera.videoPreview.getHolder().getSurface());
            camera.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            camera.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            camera.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    float videoWidth = camera.mediaPlayer.getVideoWidth();
                    float videoHeight = camera.mediaPlayer.getVideoHeight();
                    //横向视频按控件宽度等比缩放并居中
                    if (videoWidth > videoHeight) {
                        // Landscape clips get a height that keeps their aspect ratio at full view
                        // width, centred; a 1920 x 1080 clip in a 1080-wide view gets 607 px.
                        // Portrait clips keep the current layout.
                        int previewHeight = (int) (videoHeight / videoWidth * camera.getWidth());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, previewHeight);
                        params.gravity = Gravity.CENTER;
                        camera.videoPreview.setLayoutParams(params);
                    }
                }
            });
            camera.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    System.out.println("----------------media total duration---" + camera.mediaPlayer.getDuration());
                    System.out.println("----------------getCurrentPosition----seek---" + camera.playPosition);
                    // Seeking to playPosition resumes from where playback was paused; it is 0
                    // after a clip completes.
                    camera.mediaPlayer.seekTo(camera.playPosition);
                    camera.mediaPlayer.start();
                    camera.playButton.setImageResource(R.drawable.ic_video_btn_pause);
                    camera.playButton.setVisibility(View.GONE);
                    camera.seekPlayButton.setImageResource(R.drawable.ic_video_seekbar_playing);

                    // The seek bar works in milliseconds, matching getDuration and playPosition.
                    camera.seekBar.setMax(camera.mediaPlayer.getDuration());
                    camera.seekPanel.setVisibility(View.VISIBLE);

                    camera.seekBar.setProgress(camera.playPosition);

                    camera.recordLayout.setVisibility(View.GONE);
                    // A new Timer runs RecordTimerTask at once and then every 50 ms to track
                    // progress.
                    camera.progressTimer = new Timer();
                    camera.progressTimer.schedule(new RecordTimerTask(camera), 0, 50);

                }
            });
            camera.mediaPlayer.setLooping(false);
            camera.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    camera.resetPlayUi();
                    // Resetting the position makes the next play start from the beginning.
                    camera.playPosition = 0;

                }
            });
            // Synchronous prepare; the onPrepared listener above then starts playback. An
            // IOException from setDataSource or prepare is only printed, and playback does not
            // start.
            camera.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
