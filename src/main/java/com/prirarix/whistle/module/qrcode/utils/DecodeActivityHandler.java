/*
 * Runs the scan loop as a three-state machine on the thread that owns this handler. PREVIEW means
 * a frame has been requested for decoding, SUCCESS follows a decoded result (and creation), and
 * DONE follows shutdown. Frame requests name the decode thread's handler and the decode id. Failed
 * decodes immediately request another frame, while a success hands the result to ScanResultHandler
 * and leaves state at SUCCESS until a restart_preview message arrives. Other messages finish the
 * activity with a result or reinitialize its camera surface.
 */
package com.prirarix.whistle.module.qrcode.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.widget.BottomToast;
import app.camera.AutoFocusManager;
import app.camera.CameraManager;
import app.qrcode.DecodeHandlerThread;
import app.qrcode.ScanResultHandler;

/**
 * <br>This class handles all the messaging which comprises the state machine
 * for capture.</br>
 * <p/>
 * <br>类描述: 描述所做的事情包括捕获状态机 </br>
 *
 */
public class DecodeActivityHandler extends Handler {
    public final QRDecodeActivity activity;
    public final DecodeHandlerThread decodeThread;
    public final CameraManager cameraManager;
    /**
     * Starts as SUCCESS so that the first restartPreview call passes its guard and requests a
     * frame.
     */
    public State state;
    public ScanResultHandler resultHandler;

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * Starts the decode thread. It then starts the camera preview only if a camera is open and not
     * already previewing, creating its AutoFocusManager in the same step, and finally requests the
     * first frame. Locking cameraManager keeps the check and the flag update together against
     * other code synchronizing on it.
     */
    public DecodeActivityHandler(QRDecodeActivity activity, CameraManager cameraManager,
            int decodeMode) {

        this.activity = activity;
        decodeThread = new DecodeHandlerThread(activity, decodeMode);
        resultHandler = new ScanResultHandler(activity);
        decodeThread.start();
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        synchronized(cameraManager)
        {
            if (cameraManager.camera != null && !cameraManager.previewing) {
                cameraManager.camera.startPreview();
                cameraManager.previewing = true;
                cameraManager.autoFocusManager =
                    new AutoFocusManager(cameraManager.camera);
            }
        }
        
        // Start ourselves capturing previews and decoding.
        restartPreview();
    }

    /**
     * Camera-less variant: the decode thread runs, but restartPreview and the failure branches
     * skip frame requests because cameraManager is null.
     */
    public DecodeActivityHandler(QRDecodeActivity activity, int decodeMode) {
        this.activity = activity;
        decodeThread = new DecodeHandlerThread(activity, decodeMode);
        resultHandler = new ScanResultHandler(activity);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager = null;
    }

    /**
     * Acts only in SUCCESS, so repeated calls while a frame is pending do not queue a second
     * request; state still becomes PREVIEW when no camera is set.
     */
    public final void restartPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(
                        decodeThread.getHandler(),
                        R.id.decode);
            }
        }
    }

    /**
     * Stops the decode thread and drops decode results still queued; the camera itself is closed
     * by the caller.
     */
    public void quitSynchronously() {
        state = State.DONE;
        // The quit message is queued on the decode thread's handler, so it runs after messages
        // already queued there.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most half a second for the decode thread to end.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results posted before the thread stopped may still be queued here; removing them keeps a
        // late success from reaching ScanResultHandler after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreview();
        }
        else if (message.what == R.id.decode_succeeded) {
            // State stays SUCCESS, so a later restart_preview can request the next frame.
            state = State.SUCCESS;
            resultHandler.handleScanResult((Result) message.obj);
        }
        else if (message.what == R.id.decode_failed_toast) {
            // Same as decode_failed, but it first shows a failure toast; the next frame is
            // requested at once.
            BottomToast.showText(resultHandler.activity, R.string.qrcode_decode_failed);
            state = State.PREVIEW;
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(
                        decodeThread.getHandler(),
                        R.id.decode);
            }
        }
        else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails,start another.
            state = State.PREVIEW;
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(
                        decodeThread.getHandler(),
                        R.id.decode);
            }
        }
        else if (message.what == R.id.return_scan_result) {
            // Passes the message's Intent back to the caller with RESULT_OK and closes the scan
            // screen.
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
        else if (message.what == R.id.restart_camera) {
            // A visible dialog is dismissed before the preview surface is set up again.
            if (activity.dialog != null && activity.dialog.isShowing()) {
                if (activity.dialog != null)
                    activity.dialog.dismiss();
            }
            activity.initSurfaceHolder();
        }
    }

}
