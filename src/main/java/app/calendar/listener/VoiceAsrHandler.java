/*
 * Handles only MSG_CHECKED messages that carry an AsrResultTask. When the check failed, it logs
 * the task's error text under the voice screen's tag; all other messages are ignored.
 */
package app.calendar.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirarix.calendar.view.VoiceInputActivity;

import app.calendar.asr.AsrResultTask;
import app.notice.util.AppLogger;

/**
 * Receives the result of checking the speech setup; a failed check is only logged, the
 * recognizer itself reports errors to the screen.
 */
public class VoiceAsrHandler extends Handler {
    public final VoiceInputActivity activity;

    public VoiceAsrHandler(VoiceInputActivity activity) {
        // Bound to the main looper, so it can be created on any thread and still handles messages
        // on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AsrResultTask.MSG_CHECKED && msg.obj instanceof AsrResultTask) {
            String message = ((AsrResultTask) msg.obj).errorMessage;
            if (message != null) {
                AppLogger.debug(VoiceInputActivity.TAG, "asr check: " + message);
            }
        }
    }
}
