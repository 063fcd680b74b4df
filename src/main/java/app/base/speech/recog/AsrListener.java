/*
 * Receives each event of one speech recognition session, from readiness through partial and final
 * texts or an error, up to a closing exit. AsrRecognizer drives these calls and AsrSession
 * implements them.
 */
package app.base.speech.recog;

import app.calendar.asr.AsrResult;

/**
 * Callbacks of one speech recognition session, from engine ready to exit.
 */
public interface AsrListener {
    void onAsrReady();

    void onAsrBegin();

    void onAsrEnd();

    void onAsrPartialResult(String[] results, AsrResult asrResult);

    void onAsrOnlineNluResult(String s);

    void onAsrFinalResult(String[] results, AsrResult asrResult);

    void onAsrFinish(AsrResult asrResult);

    /**
     * When AsrRecognizer calls this, error is the system recognizer's code and subError is 0.
     */
    void onAsrFinishError(int error, int subError, String errorStr, String descStr, AsrResult asrResult);

    void onAsrLongFinish();

    void onAsrVolume(int percent, int volumeDB);

    void onAsrAudio(byte[] rawData, int offset, int length);

    void onAsrExit();

    void onOfflineLoaded();

    void onOfflineUnLoaded();
}
