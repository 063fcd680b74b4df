package com.hyphenate.easeui.utils;

import app.notice.util.AppLogger;
import app.base.speech.recog.AsrListener;
import app.calendar.asr.AsrResult;

/**
 * 语音识别回调适配器
 *
 */
public class AIServiceRecogListener implements AsrListener {

    /**
     * 识别状态
     */
    public int status = 2;
    private RecogCallBack recogCallBack;
    private static final String TAG = "AIServiceRecogListener";

    public AIServiceRecogListener(RecogCallBack recogCallBack) {
        this.recogCallBack = recogCallBack;
    }

    /**
     * 音频数据回调
     *
     * @param rawData 音频数据
     * @param offset  起始位置
     * @param length  数据长度
     */
    @Override
    public void onAsrAudio(byte[] rawData, int offset, int length) {
        if (offset != 0 || rawData.length != length) {
            byte[] bytes = new byte[length];
            System.arraycopy(rawData, 0, bytes, 0, length);
            rawData = bytes;
        }
        AppLogger.info(TAG, "音频数据回调, length:" + rawData.length);
    }

    /**
     * asr(识别)开始回调
     */
    @Override
    public void onAsrBegin() {
        status = 4;
    }

    /**
     * 检测到说话录音结束回调
     */
    @Override
    public void onAsrEnd() {
        status = 5;
    }

    /**
     * 识别引擎退出回调
     */
    @Override
    public void onAsrExit() {
        status = 2;
    }

    /**
     * 语音识别最终识别回调
     */
    @Override
    public void onAsrFinalResult(String[] results, AsrResult asrResult) {
        status = 6;
        String speech = asrResult.candidates[0];
        AppLogger.error(TAG, "识别结果： " + speech);
        recogCallBack.onSuccessResult(speech);
    }

    /**
     * 识别结束回调
     */
    @Override
    public void onAsrFinish(AsrResult asrResult) {
        status = 6;
    }

    /**
     * 异常回调
     *
     * @param error      错误类型
     * @param subError   错误子类型
     * @param errorStr   错误内容的描述
     * @param descStr    错误描述
     * @param asrResult  识别结果
     */
    @Override
    public void onAsrFinishError(int error, int subError, String errorStr, String descStr, AsrResult asrResult) {
        status = 6;
        String buff = "识别错误：------   " + error + "   ------" +
                "   " + subError + "   ------" +
                "   " + errorStr + "   ------" +
                "   " + descStr + "   ------" +
                "   " + asrResult.errorMessage;
        AppLogger.error(TAG, buff);
        boolean needExit = false;
        // 错误类型2、子类型2100时回调1，其余回调0
        if (error == 2 && subError == 2100) {
            needExit = true;
        }
        recogCallBack.onErrorRecog(needExit ? 1 : 0);

    }

    /**
     * 长语音识别结束回调
     */
    @Override
    public void onAsrLongFinish() {
        status = 6;
    }

    @Override
    public void onAsrOnlineNluResult(String s) {
        status = 6;
    }

    @Override
    public void onAsrPartialResult(String[] results, AsrResult asrResult) {

    }

    /**
     * asr引擎就绪回调
     */
    @Override
    public void onAsrReady() {
        status = 3;
    }

    /**
     * 音量百分比回调
     *
     * @param percent    音量百分比
     * @param volumeDB   音量
     */
    @Override
    public void onAsrVolume(int percent, int volumeDB) {
        AppLogger.info(TAG, "音量百分比" + percent + " ; 音量" + volumeDB);
        recogCallBack.onVolumeChange(percent);
    }

    @Override
    public void onOfflineLoaded() {

    }

    @Override
    public void onOfflineUnLoaded() {

    }

    public interface RecogCallBack {
        void onErrorRecog(int n);

        void onVolumeChange(int volume);

        void onSuccessResult(String text);
    }
}
