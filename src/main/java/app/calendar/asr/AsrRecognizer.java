package app.calendar.asr;

import android.content.Context;

import app.base.speech.recog.AsrListener;

import java.util.Map;

/**
 * Speech recognizer. This build has no recognition engine, so every start ends at once with an
 * "engine not available" error to the listener.
 */
public class AsrRecognizer {
    public static final int ERROR_NOT_AVAILABLE = 9;
    public static final String NOT_AVAILABLE = "speech recognition is not available";

    public final Context context;
    public final AsrListener listener;
    public boolean released;

    public AsrRecognizer(Context context, AsrListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        if (released) {
            return;
        }
        AsrResult result = new AsrResult();
        result.results = new String[0];
        result.candidates = result.results;
        result.errorMessage = NOT_AVAILABLE;
        listener.onAsrFinishError(ERROR_NOT_AVAILABLE, 0, NOT_AVAILABLE, NOT_AVAILABLE, result);
    }

    public void stop() {
    }

    public void release() {
        released = true;
    }
}
