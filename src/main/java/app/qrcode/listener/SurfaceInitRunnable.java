/*
 * Defers camera setup: when run, it passes the stored SurfaceHolder to the activity's initCamera2,
 * so the call can be posted to a queue instead of made inline.
 */
package app.qrcode.listener;

import android.view.SurfaceHolder;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

public final class SurfaceInitRunnable implements Runnable {
    public final QRDecodeActivity activity;
    public final SurfaceHolder surfaceHolder;

    public SurfaceInitRunnable(QRDecodeActivity activity, SurfaceHolder surfaceHolder) {
        this.activity = activity;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public final void run() {
        QRDecodeActivity activity = this.activity;
        SurfaceHolder surfaceHolder = this.surfaceHolder;
        String tag = QRDecodeActivity.TAG;
        activity.initCamera2(surfaceHolder);
    }
}
