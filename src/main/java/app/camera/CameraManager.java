/*
 * Owns the camera from opening to release. openDriver opens the default camera once, binds it to
 * the surface, applies the supported preview size closest in area to the screen, and records the
 * size in use in PreviewResolution. requestPreviewFrame arms a one-shot callback that sends one
 * frame to a handler, but only while previewing is set by the code that starts the preview.
 * closeDriver stops focus and preview before releasing the camera. The methods that change the
 * camera are synchronized on this object.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for QR scanning: opens it onto a preview surface with the preview size nearest
 * to the screen's, and hands single preview frames to the decoder. The preview itself is started
 * by DecodeActivityHandler.
 */
public class CameraManager {
    public final Context context;
    /**
     * Shared with previewCallback, so both see the same preview size.
     */
    public final PreviewResolution configManager = new PreviewResolution();
    public final PreviewFrameDispatcher previewCallback = new PreviewFrameDispatcher(configManager);
    public Camera camera;
    public boolean previewing;
    public AutoFocusManager autoFocusManager;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * @throws IOException when the device has no camera or it cannot be opened
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A call while the camera is already open only rebinds the surface and reapplies the size.
        if (camera == null) {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("No camera on this device");
            }
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none, hence this check.
            Camera theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("The camera could not be opened");
            }
            camera = theCamera;
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        // Read back from the camera, so it also holds a size when none was chosen.
        configManager.size = camera.getParameters().getPreviewSize();
    }

    /**
     * The supported size whose area is nearest to the screen's (taken in landscape, as the
     * camera reports sizes).
     */
    public final Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point screen = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        // Example: a 1080x2340 screen has 2,527,200 px. A 1920x1080 size (2,073,600) differs by
        // 453,600 and a 2560x1440 size (3,686,400) differs by 1,159,200, so 1920x1080 wins.
        long screenArea = (long) screen.x * screen.y;
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - screenArea);
            // Strict less-than keeps the first of several equally close sizes.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera == null) {
            return;
        }
        // Focus is stopped before the preview and the camera are released, so no new focus request
        // reaches a released camera.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        // Drops the frame target so the dispatcher keeps no handler after close.
        previewCallback.handler = null;
        camera.release();
        camera = null;
        configManager.size = null;
    }

    /**
     * Asks for the next preview frame; it arrives at handler as message what, with width, height
     * and the frame data.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Without an open camera that is previewing, the request is ignored and the handler gets
        // no message.
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.what = what;
            // The callback is one-shot, so every further frame needs another request.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }
}
