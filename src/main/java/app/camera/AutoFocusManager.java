/*
 * Runs a focus loop on one camera. start asks for autofocus, the camera's callback schedules the
 * next start two seconds later on the main thread, and stop ends the loop and cancels any focus in
 * progress. The focusing and stopped flags, guarded by this object's lock, keep at most one focus
 * request in flight and block restarts after stop. The constructor starts the loop at once.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.notice.util.AppLogger;

/**
 * Keeps an auto-focusing camera refocusing every two seconds while the preview runs. Cameras
 * without an auto or macro focus mode are left alone.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {
    public static final String TAG = AutoFocusManager.class.getSimpleName();
    public static final long INTERVAL_MS = 2000L;

    public final Camera camera;
    public final boolean useAutoFocus;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean stopped;
    public boolean focusing;

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        // Decided once from the focus mode at construction; changing the mode later neither starts
        // nor stops the loop.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        start();
    }

    public synchronized void start() {
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            // Set only after autoFocus returns normally, so a throwing call leaves the retry free
            // to start again.
            focusing = true;
        } catch (RuntimeException e) {
            // The camera may already be stopped; the next run tries again.
            AppLogger.warn(TAG, "Unexpected exception while focusing", e);
            handler.postDelayed(this, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        // After stop, a late callback schedules nothing, which ends the loop.
        if (!stopped) {
            handler.postDelayed(this, INTERVAL_MS);
        }
    }

    @Override
    public void run() {
        start();
    }

    public synchronized void stop() {
        stopped = true;
        // Removes any queued restart; if a run is already executing, the stopped flag makes its
        // start return without focusing.
        handler.removeCallbacks(this);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                AppLogger.warn(TAG, "Unexpected exception while cancelling focusing", e);
            }
        }
    }
}
