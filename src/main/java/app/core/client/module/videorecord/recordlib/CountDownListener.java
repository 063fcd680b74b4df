/*
 * Passes countdown ticks to the button's listener as text. When the countdown ends it shows "0"
 * and queues the button's microphone check, which starts recording.
 */
package app.core.client.module.videorecord.recordlib;

import app.notice.util.CountdownTimerWrapper;

public class CountDownListener implements CountdownTimerWrapper.CountdownCallback {

    public final CaptureButton captureButton;

    public CountDownListener(CaptureButton captureButton) {
        this.captureButton = captureButton;
    }

    @Override
    public void onTick2(long l) {
        if (captureButton.recordListener != null) {
            // Post-decrement: the current value is shown and then lowered, so a start of 3 shows
            // "3" first.
            captureButton.recordListener.showCountDown(String.valueOf(captureButton.countDownSeconds--));
        }
    }

    @Override
    public void onFinish() {//启动录制
        if (captureButton.recordListener != null) {
            captureButton.recordListener.showCountDown("0");
        }

        // Even with zero delay, the task runs later from the view's message queue, not inside this
        // callback.
        captureButton.postDelayed(captureButton.audioCheckTask, 0);
    }
}
