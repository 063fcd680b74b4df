/*
 * Starts a DecodeThread on the chosen file in mode 512, which DecodeThread.configure() turns into
 * QR_CODE plus AZTEC and PDF_417. The camera is released first when camera permission was granted.
 */
package app.qrcode.listener;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.qrcode.DecodeThread;

public final class ImageDecodeRunnable implements  Runnable{
    public final QRDecodeActivity activity;
    public final String filePath;
    public ImageDecodeRunnable(QRDecodeActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }


    @Override
    public final void run() {
        QRDecodeActivity activity = this.activity;
        String filePath = this.filePath;
        String tag = QRDecodeActivity.TAG;
        if (activity.cameraPermitted) {
            activity.releaseCamera();
        }
        DecodeThread decodeThread = new DecodeThread(512, filePath);
        // The handler is set before start() because run() reads resultHandler; if it is left null,
        // no result messages are sent.
        decodeThread.resultHandler = activity.handler;
        decodeThread.start();
    }
}
