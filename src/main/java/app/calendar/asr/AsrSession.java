/*
 * Listens to a recognizer and forwards only the two outcomes to the event bus. A successful finish
 * posts the AsrResult; a failure stores its codes and message on this object and posts the object
 * itself. All other callbacks do nothing, so subscribers tell success from failure by the event's
 * type.
 */
package app.calendar.asr;

import app.base.speech.recog.AsrListener;
import app.notice.util.CommonUtils;

/**
 * Listener of one recognizer for the voice input screen: a finished recognition is posted on the
 * event bus as its AsrResult, a failure as this session (with the error kept here).
 */
public class AsrSession implements AsrListener {
    /**
     * These hold the last failure; each error overwrites them, and a success never clears them.
     */
    public int error;
    public int subError;
    public String errorMessage;

    @Override
    public void onAsrReady() {
    }

    @Override
    public void onAsrBegin() {
    }

    @Override
    public void onAsrEnd() {
    }

    @Override
    public void onAsrPartialResult(String[] results, AsrResult asrResult) {
    }

    @Override
    public void onAsrOnlineNluResult(String s) {
    }

    @Override
    public void onAsrFinalResult(String[] results, AsrResult asrResult) {
    }

    @Override
    public void onAsrFinish(AsrResult asrResult) {
        CommonUtils.postEvent(asrResult);
    }

    @Override
    public void onAsrFinishError(int error, int subError, String errorStr, String descStr, AsrResult asrResult) {
        this.error = error;
        this.subError = subError;
        // Prefers the result's own message. errorStr is used when the result or its message is
        // null; from AsrRecognizer the two texts are the same.
        this.errorMessage = asrResult != null && asrResult.errorMessage != null ? asrResult.errorMessage : errorStr;
        CommonUtils.postEvent(this);
    }

    @Override
    public void onAsrLongFinish() {
    }

    @Override
    public void onAsrVolume(int percent, int volumeDB) {
    }

    @Override
    public void onAsrAudio(byte[] rawData, int offset, int length) {
    }

    @Override
    public void onAsrExit() {
    }

    @Override
    public void onOfflineLoaded() {
    }

    @Override
    public void onOfflineUnLoaded() {
    }
}
