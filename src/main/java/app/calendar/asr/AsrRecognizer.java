/*
 * Adapts Android's SpeechRecognizer callbacks to AsrListener events. start creates the system
 * recognizer once and asks for free-form speech with partial results. Each system callback becomes
 * the matching listener call, with result bundles converted to AsrResult. Every session ends in
 * either finish or error, and both are followed by onAsrExit. After release, start does nothing.
 */
package app.calendar.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import app.base.speech.recog.AsrListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Speech recognizer: hands the audio to the system's speech recognizer (SpeechRecognizer, which
 * the phone's speech service provides) and reports to the listener what it hears: ready, begin,
 * volume, end and partial texts, then the texts heard, best first (onAsrFinalResult and
 * onAsrFinish), or the system's error code (onAsrFinishError), and last onAsrExit. Hearing no
 * text counts as the "no match" error. Use it on the main thread.
 */
public class AsrRecognizer implements RecognitionListener {
    /**
     * AsrResultTask reports this text when the device has no recognition service.
     */
    public static final String NOT_AVAILABLE = "speech recognition is not available";

    public final Context context;
    public final AsrListener listener;
    /**
     * Once set, start returns at once, so a released object cannot create a new system recognizer.
     */
    public boolean released;
    public SpeechRecognizer recognizer;

    public AsrRecognizer(Context context, AsrListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The params are the app's speech settings; the system recognizer takes none of them. */
    public void start(Map<String, Object> params) {
        if (released) {
            return;
        }
        // Created on the first start and reused afterwards, so the listener is registered only
        // once.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    /** The user stopped speaking: what was heard is recognized. */
    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void release() {
        released = true;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Builds an AsrResult from a results bundle. A null bundle or a missing list gives an empty
     * array, never null, so callers can test the length directly.
     */
    private static AsrResult result(Bundle bundle) {
        ArrayList<String> texts = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        AsrResult result = new AsrResult();
        result.results = texts == null ? new String[0] : texts.toArray(new String[0]);
        // Both fields point to the same array object, so changing an element through one also
        // changes it in the other.
        result.candidates = result.results;
        return result;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onAsrReady();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onAsrBegin();
    }

    /** The system gives the level in dB (about -2 to 10), the listener also hears it in percent. */
    @Override
    public void onRmsChanged(float rmsdB) {
        // Maps -2 dB to 0 and 10 dB to 100 and clamps the rest. For example, 4 dB gives
        // (4+2)*100/12 = 50 percent, and -5 dB gives -25, which is clamped to 0. The dB argument
        // is truncated toward zero.
        listener.onAsrVolume(Math.max(0, Math.min(100, (int) ((rmsdB + 2) * 100 / 12))), (int) rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        listener.onAsrAudio(buffer, 0, buffer.length);
    }

    @Override
    public void onEndOfSpeech() {
        listener.onAsrEnd();
    }

    @Override
    public void onError(int error) {
        // An error result carries an empty text list plus a message built from the code.
        AsrResult result = result(null);
        result.errorMessage = "speech recognition error " + error;
        // The same text is passed as both error and description, and subError is always 0.
        listener.onAsrFinishError(error, 0, result.errorMessage, result.errorMessage, result);
        listener.onAsrExit();
    }

    @Override
    public void onResults(Bundle results) {
        AsrResult result = result(results);
        // An empty list goes through onError as ERROR_NO_MATCH, so the listener sees a failure
        // followed by exactly one onAsrExit.
        if (result.results.length == 0) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        listener.onAsrFinalResult(result.results, result);
        listener.onAsrFinish(result);
        listener.onAsrExit();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        AsrResult result = result(partialResults);
        listener.onAsrPartialResult(result.results, result);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
