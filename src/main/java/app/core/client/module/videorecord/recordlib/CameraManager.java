/*
 * Calls go in order: openCamera sets camera, and startPreview shows it and sets previewing.
 * startRecord hands the unlocked camera to a MediaRecorder, stopRecord locks it back, and
 * releaseCamera undoes all of these. sensorListener keeps deviceAngle, which recordOrientation
 * adds into the video's rotation hint. zoomLevel carries the pinch zoom from one gesture to the
 * next.
 */
package app.core.client.module.videorecord.recordlib;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.util.List;

import app.core.client.module.videorecord.recordlib.listener.CameraErrorCallback;
import app.core.client.module.videorecord.recordlib.listener.FocusCallback;
import app.notice.util.AppLogger;

/**
 * The one camera of the app: opens it, shows its preview, records video with MediaRecorder and
 * keeps the settings the camera view passes down (save folder, bit rate, error listener).
 * Methods are synchronized because the preview is started both from the UI thread and from the
 * thread that opens the camera.
 */
public class CameraManager {
    /**
     * Values for zoom's type argument; any type other than ZOOM_RECORDING is handled as a pinch.
     */
    public static final int ZOOM_RECORDING = 144;
    public static final int ZOOM_PINCH = 145;

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static CameraManager instance;

    /**
     * Null while closed or after a failed open; the methods that use the camera check it first.
     */
    public Camera camera;
    /**
     * Changed only by a successful open, so a failed switch keeps the old id; switchCamera and
     * recordOrientation read it.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    public boolean previewing;
    /** Folder the recordings are written to. */
    public String savePath;
    /** Video bit rate in bits per second. */
    public int mediaQuality = 1600000;
    public CameraErrorCallback errorListener;
    /** Display rotation of the preview, in degrees. */
    public int cameraAngle;
    public View switchView;
    public View flashView;
    public SensorManager sensorManager;
    /** How the phone is held, in degrees: 0 upright, 90 or 270 on its side. */
    public int deviceAngle;
    /**
     * Non-null only while a take is running; zoom uses it to tell recording from pinching.
     */
    public MediaRecorder mediaRecorder;
    public String videoFile;
    /**
     * Last pinch zoom level and the base for the next pinch; releaseCamera sets it back to 0.
     */
    public int zoomLevel;

    /** Follows how the phone is held and turns the switch and flash icons upright. */
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            int angle;
            // The axis with the larger reading decides. Example: x 9.5 and y 1.2 give 90, while x
            // 0.3 and y 9.7 give 0.
            if (Math.abs(x) > Math.abs(y)) {
                angle = x > 0 ? 90 : 270;
            } else {
                angle = y > 0 ? 0 : 180;
            }
            // The views are turned only when the quarter changes, not on every reading.
            if (angle != deviceAngle) {
                deviceAngle = angle;
                // the icons turn against the phone so they stay upright
                float rotation = (360 - angle) % 360;
                if (switchView != null) {
                    switchView.setRotation(rotation);
                }
                if (flashView != null) {
                    flashView.setRotation(rotation);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** Opens the camera; a failure goes to the error listener on the UI thread. */
    public synchronized void openCamera(int id) {
        try {
            camera = Camera.open(id);
            cameraId = id;
        } catch (Exception e) {
            AppLogger.error("RECORD_VIDEO", "open camera failed: " + e.getMessage());
            camera = null;
            // The listener is copied so the posted call uses the one set when the open failed.
            // Posting to the main looper runs showCameraError on the UI thread even when open ran
            // on another thread.
            final CameraErrorCallback listener = errorListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.showCameraError();
                    }
                });
            }
        }
    }

    /**
     * Shows the preview on the holder's surface. ratio is the view's height over its width; the
     * preview size whose shape comes closest is used.
     */
    public synchronized void startPreview(SurfaceHolder holder, float ratio) {
        // Returns when there is no camera or a preview is already running. After a failure below,
        // previewing stays false, so a later call can try again.
        if (camera == null || previewing) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = closestSize(params.getSupportedPreviewSizes(), ratio);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous video focus is set only when listed, since Camera.setParameters rejects
            // unsupported values with a RuntimeException.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // The parameters are applied before startPreview because the preview size is not to be
            // changed while a preview runs.
            camera.setParameters(params);
            camera.setDisplayOrientation(cameraAngle);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            AppLogger.error("RECORD_VIDEO", "start preview failed: " + e.getMessage());
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Stops any recording and the preview, frees the camera and stops following the sensor. */
    public synchronized void releaseCamera() {
        // Recording holds the camera unlocked, so the take is stopped and discarded before the
        // camera is released.
        stopRecord(true);
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        // Reset so that the next pinch starts from level 0.
        zoomLevel = 0;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /** Changes to the other camera (front or back) and opens it. */
    public synchronized void switchCamera() {
        int other = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        // The new camera is opened but not previewed, because releaseCamera cleared previewing, so
        // the caller must start the preview again. releaseCamera has also unregistered
        // sensorListener.
        openCamera(other);
    }

    /** Focuses once; the callback is told when focusing ends, whether it succeeded or not. */
    public synchronized void focus(final FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The callback runs whether focusing succeeded or not, and also when starting
                    // it threw, so a started focus always gets an end. With no camera there is no
                    // callback.
                    callback.focusSuccess();
                }
            });
        } catch (Exception e) {
            callback.focusSuccess();
        }
    }

    /**
     * ZOOM_RECORDING zooms while recording by how far the finger moved up from where it went down
     * (one level per 40 px); ZOOM_PINCH zooms in or out by the change of the finger spread (one
     * level per 50 px).
     */
    public synchronized void zoom(float distance, int type) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int level;
        if (type == ZOOM_RECORDING) {
            // Recording zoom ignores downward moves, which give a negative distance, and pinch
            // zoom is ignored while recording.
            if (mediaRecorder == null || distance < 0) {
                return;
            }
            // Example: a finger 130 px above its start gives 130 / 40 = 3.25, so level 3. This
            // level is not saved, so a later pinch resumes from zoomLevel.
            level = (int) (distance / 40);
        } else {
            if (mediaRecorder != null) {
                return;
            }
            // Example: zoomLevel 2 and a spread shrinking by 120 px give 2 + (int) -2.4 = 0. The
            // clamp below keeps the level within 0 to getMaxZoom().
            level = zoomLevel + (int) (distance / 50);
        }
        level = Math.max(0, Math.min(level, params.getMaxZoom()));
        if (type == ZOOM_PINCH) {
            zoomLevel = level;
        }
        params.setZoom(level);
        camera.setParameters(params);
    }

    /** Starts recording into a new file in savePath, showing the preview on surface. */
    public synchronized void startRecord(Surface surface, float ratio) {
        if (camera == null || mediaRecorder != null) {
            return;
        }
        Camera.Size size = closestSize(camera.getParameters().getSupportedVideoSizes(), ratio);
        // getSupportedVideoSizes returns null on cameras without separate video sizes, and
        // closestSize then returns null, so the preview size is used instead.
        if (size == null) {
            size = camera.getParameters().getPreviewSize();
        }
        // The camera must be unlocked before MediaRecorder.setCamera can use it; stopRecord or the
        // failure path locks it back.
        camera.unlock();
        MediaRecorder recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs the sources, then the output format, then the encoders and settings,
        // then the output file, all before prepare; the calls below keep that order.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(size.width, size.height);
        recorder.setVideoEncodingBitRate(mediaQuality);
        recorder.setVideoFrameRate(30);
        recorder.setOrientationHint(recordOrientation());
        recorder.setPreviewDisplay(surface);
        // savePath must be set first, since new File(null) throws NullPointerException.
        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        videoFile = new File(folder, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        recorder.setOutputFile(videoFile);
        try {
            recorder.prepare();
            recorder.start();
            mediaRecorder = recorder;
        } catch (Exception e) {
            AppLogger.error("RECORD_VIDEO", "start record failed: " + e.getMessage());
            // A failed start releases the recorder, locks the camera back and deletes the partial
            // file. It leaves mediaRecorder null, so a new start may be tried.
            recorder.release();
            camera.lock();
            new File(videoFile).delete();
            videoFile = null;
        }
    }

    /**
     * Stops recording. Returns the file of the take, or null when nothing was recorded, the take
     * was too short to be kept or discard is true (the file is then deleted).
     */
    public synchronized String stopRecord(boolean discard) {
        if (mediaRecorder == null) {
            return null;
        }
        // With discard true the file is deleted even when stop succeeds.
        boolean kept = !discard;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no frame was recorded yet
            kept = false;
        }
        // The recorder is released and cleared before the camera is locked, so a later startRecord
        // can begin a new take.
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) {
            camera.lock();
        }
        String file = videoFile;
        videoFile = null;
        if (!kept) {
            new File(file).delete();
            return null;
        }
        return file;
    }

    /** The rotation written into the video so it plays the way the phone was held. */
    private int recordOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: sensor orientation 270 with the phone at 90 gives (270 - 90 + 360) % 360 =
            // 180; the added 360 keeps the result from going negative.
            return (info.orientation - deviceAngle + 360) % 360;
        }
        // Example: a back camera at 90 with the phone at 90 gives (90 + 90) % 360 = 180.
        return (info.orientation + deviceAngle) % 360;
    }

    /**
     * Camera sizes are landscape, so a size fits a portrait view when its width over height is the
     * view's height over width (ratio).
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, float ratio) {
        // Null sizes or a ratio of 0 or less give null; an empty list also gives null, since best
        // is never set.
        if (sizes == null || ratio <= 0) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            // Example: a portrait 1080 x 1920 view gives a ratio of about 1.78. A 1280 x 720 size
            // differs by about 0.002 and a 640 x 480 size by about 0.45, so 1280 x 720 wins.
            float diff = Math.abs((float) size.width / size.height - ratio);
            float bestDiff = Math.abs((float) best.width / best.height - ratio);
            // of sizes with the same shape the larger one wins
            if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
            }
        }
        return best;
    }
}
