/*
 * Checks, on the calling thread, whether the device offers speech recognition, then posts the
 * outcome to the handler. A null errorMessage means the check passed.
 */
package app.calendar.asr;

import android.content.Context;
import android.os.Handler;
import android.speech.SpeechRecognizer;

import java.util.Map;

/**
 * Checks a recognition setup before it starts and reports the outcome to the handler as message
 * MSG_CHECKED with this task as its object. The check fails when the phone has no speech
 * recognition service.
 */
public class AsrResultTask {
    public static final int MSG_CHECKED = 100;

    public final Context context;
    public final Handler handler;
    public final boolean enableOffline;
    public String errorMessage;

    public AsrResultTask(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void start(Map<String, Object> params) {
        // errorMessage is set before the message is sent, so the receiver reads it from the task
        // object. The params play no part in this check.
        errorMessage = SpeechRecognizer.isRecognitionAvailable(context) ? null : AsrRecognizer.NOT_AVAILABLE;
        handler.obtainMessage(MSG_CHECKED, this).sendToTarget();
    }
}
