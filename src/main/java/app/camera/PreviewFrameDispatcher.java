/*
 * Forwards one camera preview frame to a handler as a message holding the frame bytes and the
 * preview width and height. It then drops the handler, so later frames are only logged until a new
 * handler is set.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

import app.notice.util.AppLogger;

public class PreviewFrameDispatcher implements Camera.PreviewCallback {

    public static final String TAG = PreviewFrameDispatcher.class.getSimpleName();

    public final PreviewResolution resolution;
    public Handler handler;
    /**
     * Message code used for the forwarded frame.
     */
    public int what;

    public PreviewFrameDispatcher(PreviewResolution resolution) {
        this.resolution = resolution;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = resolution.size;
        Handler h = handler;
        if (size != null && h != null) {
            h.obtainMessage(what, size.width, size.height, data)
                    .sendToTarget();

            // Don't send more than one message per initialization
            handler = null;
        } else {
            AppLogger.debug(TAG, "Got preview callback, but no handler or resolution available");
        }
    }
}
