/*
 * Forwards a camera view's actions to the CameraManager singleton and tracks, in recorded, whether
 * a finished take awaits a decision. The usual order is startPreview, record, stopRecord; once
 * stopRecord keeps a take, restart or confirm clears the flag and reports to the
 * RecordVideoCallback.
 */
package app.core.client.module.videorecord.recordlib.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.core.client.module.videorecord.recordlib.CameraManager;
import app.core.client.module.videorecord.recordlib.listener.FocusCallback;
import app.core.module.feature.videorecord.recorder.callback.RecordVideoCallback;

/**
 * What the camera view's buttons do with the camera: preview, record, stop, retake and confirm.
 * After a take is kept (recorded is true) retake throws it away and confirm hands it on.
 */
public class VideoRecorder {
    public final Context context;
    public final RecordVideoCallback view;
    public boolean recorded;

    public VideoRecorder(Context context, RecordVideoCallback view) {
        this.context = context;
        this.view = view;
    }

    public void startPreview(SurfaceHolder holder, float ratio) {
        CameraManager.getInstance().startPreview(holder, ratio);
    }

    public void onFocus(float x, float y, FocusCallback callback) {
        CameraManager.getInstance().focus(callback);
    }

    public void zoom(float distance, int type) {
        CameraManager.getInstance().zoom(distance, type);
    }

    public void record(Surface surface, float ratio) {
        CameraManager.getInstance().startRecord(surface, ratio);
    }

    /**
     * Stops recording; discard throws the take away. A kept take is shown with a thumbnail of its
     * first frame. time is the recorded length in milliseconds.
     */
    public void stopRecord(boolean discard, long time) {
        String file = CameraManager.getInstance().stopRecord(discard);
        // A null path means no take was kept, so the preview keeps running and recorded stays
        // false.
        if (file == null) {
            return;
        }
        // the preview stops so the take can be played on the same surface
        CameraManager.getInstance().stopPreview();
        // ThumbnailUtils gives null when it cannot read the file, and that null is passed on to
        // the view.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
        // Set before the view is told, so a retake or confirm from the shown take sees it.
        recorded = true;
        view.showPreview(thumbnail, file);
    }

    /** Throws away a kept take (the view deletes it and starts the preview again). */
    public void restart(SurfaceHolder holder, float ratio) {
        // With a kept take, a retake clears the flag and hands the view state 2; without one, it
        // only restarts the preview.
        if (recorded) {
            recorded = false;
            view.setUiState(2);
        } else {
            startPreview(holder, ratio);
        }
    }

    /** Hands a kept take to the screen that asked for it. */
    public void confirm() {
        // Clearing the flag first means a second confirm reports nothing.
        if (recorded) {
            recorded = false;
            view.onRecordState(2);
        }
    }
}
