/*
 * Draws a round record button with a progress ring, an elapsed-time label and hint text, and
 * drives recording through a small state machine. A tap in the start or finished state moves to
 * ready and starts a countdown, whose CountDownListener later posts AudioCheckTask. That task
 * probes the microphone and either starts RecordTimer with the listener's onRecordStart, or falls
 * back to start with onNoPermission. RecordTimer ticks feed updateProgress, which sets
 * recordedMillis and sweepAngle for onDraw. finishRecord ends recording when the timer runs out or
 * on a tap while recording, and the state field is shared by the touch handler, both inner classes
 * and drawing.
 */
package app.core.client.module.videorecord.recordlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prirarix.whistle.R;

import app.core.client.module.videorecord.recordlib.listener.RecordListener;
import app.notice.util.AppLogger;
import app.notice.util.CountdownTimerWrapper;
import app.notice.util.CommonUtils;

public class CaptureButton extends View {

    /**
     * Button states: start waits for a tap, ready covers the countdown and ignores taps, recording
     * shows the ring and timer, and recordFinish offers a retake on the next tap.
     */
    static final int btn_state_ready = 0x002;//准备拍摄（录制）状态
    private static final int btn_state_recording = 0x003;//录制状态
    private static final int btn_state_recordFinish = 0x004;//录制完成状态
    private static final int btn_state_start = 0x001;//点击开始录制状态

    public Paint paint;
    public float centerX;
    public float centerY;
    public float outerRadius;
    public float innerRadius;
    public float ringWidth;
    public RectF arcRect;
    public RecordListener recordListener;//按钮回调接口
    public int progressColor = 0x4DFFFFFF;//进度条颜色
    public int outerColor = 0x4DFFFFFF;//外圆背景色
    public int insideColorNormal = 0xffffffff;//圆形颜色
    public int insideColorRecording = 0xffff7171;//圆形颜色
    public int insideColorRetake = 0xffdf4659;//圆形颜色

    /**
     * Maximum recording length in milliseconds; RecordTimer is built from it, so changes go
     * through setDuration.
     */
    public int duration; //录制时间
    public int buttonSize;//按钮大小
    /**
     * Read as milliseconds by the touch handler, which divides it by 1000 for the seconds shown in
     * the countdown.
     */
    public int countDownTime = 5; //开始倒计时的时间
    public RecordTimer recordTimer; // 录制视频计时器
    public CountdownTimerWrapper countDownTimer;  //启动倒计时定时器
    /**
     * Degrees of the progress ring, drawn clockwise from the top and growing from 0 to 360 as
     * recording uses up duration.
     */
    public float sweepAngle;//角度
    public int state;//当前按钮状态
    public int buttonMode;//按钮可执行的功能
    public float radius;//外圆半径
    public float touchDownY;//手指按下的y 值
    public int countDownSeconds;
    public int recordedMillis; //已经录制的时间
    public AudioCheckTask audioCheckTask;

    /**
     * Probes the microphone by briefly recording from the default source at 44100 Hz mono 16-bit,
     * then moves the button to recording or back to start.
     */
    public class AudioCheckTask implements Runnable {

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
            short[] audioData = new short[bufferSize];
            // Result code: stays -2 if startRecording throws or the read returns nothing, becomes
            // -1 if the recorder is not in the recording state, and becomes 1 only after a read of
            // at least one sample.
            int bufferReadResult = -2;
            boolean started = false;
            try {
                record.startRecording();
                started = true;
            } catch (Exception e) {
                // The recorder is released here because started stays false, so the cleanup
                // branches below are skipped.
                record.release();
            }
            if (started) {
                // Each branch stops and releases the recorder, so the microphone is free again
                // before the camera controller starts recording.
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                    record.release();
                    Log.d("CheckAudioPermission", "录音机被占用");
                    bufferReadResult = -1;
                } else if (record.read(audioData, 0, bufferSize) > 0) {
                    record.stop();
                    record.release();
                    bufferReadResult = 1;
                } else {
                    record.stop();
                    record.release();
                    Log.d("CheckAudioPermission", "录音的结果为空");
                }
            }

            // Only a successful read starts recording; any other result returns the button to the
            // start state, so the next tap runs the countdown again.
            if (bufferReadResult == 1) {
                if (CaptureButton.this.recordListener != null) {
                    CaptureButton.this.recordListener.onRecordStart();
                }
                state = btn_state_recording;
                recordTimer.start();
            } else {
                state = btn_state_start;
                if (CaptureButton.this.recordListener != null) {
                    CaptureButton.this.recordListener.onNoPermission();
                }
            }
        }
    }


    /**
     * Counts down from duration and calls updateProgress on each tick with the time left. The tick
     * interval is duration / 360, about one degree of ring per tick, so 60000 ms gives a tick
     * every 166 ms.
     */
    public class RecordTimer extends CountDownTimer {

        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Passing 0 fills the ring and sets recordedMillis to the full duration before
            // finishRecord reports it and clears the ring.
            updateProgress(CaptureButton.this, 0);
            finishRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(CaptureButton.this, millisUntilFinished);
        }
    }

    public CaptureButton(Context context, int size) {
        super(context);
        this.audioCheckTask = new AudioCheckTask();
        this.state = btn_state_start;//初始化为开始状态
        this.buttonMode = 258;
        AppLogger.info("RECORD_VIDEO", "CaptureButtom start");
        this.buttonSize = size;
        this.duration = 60000;
        this.radius = size / 2f;
        this.outerRadius = radius;
        // The inner disc takes 11/14 of the radius and the ring the remaining 3/14; for size 140
        // the radius is 70, the inner radius 55 and the ring 15 wide.
        this.ringWidth = (radius - ((11f * radius) / 14f));
        this.innerRadius = (((11f * radius) / 14f));

        AppLogger.info("RECORD_VIDEO", "CaptureButtom end");
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        sweepAngle = 0;
        // Integer division, so an odd size such as 141 puts the centre at 70.
        centerX = buttonSize / 2;
        centerY = buttonSize / 2;
        // Built with the default 60000 ms duration; setDuration replaces it.
        recordTimer = new RecordTimer(duration, duration / 360);
    }

    /**
     * Stacks, top to bottom: the elapsed-time label while recording, the outer and inner circles,
     * the progress ring, the hint text for the current state, and a small dot in the state's inner
     * colour.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(CommonUtils.dpToPx(getContext(), 14));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        if (state == btn_state_recording) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Only seconds are formatted, so recordedMillis 7500 gives "00:07".
            canvas.drawText("00:" + String.format("%02d", recordedMillis / 1000), centerX, textHeight, paint);
        }
        //绘制外圆
        float circleY = centerY + textHeight + CommonUtils.dpToPx(getContext(), 8);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outerColor);
        canvas.drawCircle(centerX, circleY, outerRadius, paint);
        //内圆色
        paint.setColor(getInsideColor());
        canvas.drawCircle(centerX, circleY, innerRadius, paint);

        //按钮状态为录制时，绘制圆圈进度条
        if (state == btn_state_recording) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            // The arc bounds sit radius - ringWidth / 2 from the centre, so a stroke of ringWidth
            // spans exactly from the inner to the outer radius. With radius 70 and ring 15 the
            // path runs at 62.5 and covers 55 to 70. The rectangle is built once and reused on
            // later draws.
            if (arcRect == null) {
                arcRect = new RectF(centerX - (radius - ringWidth / 2), circleY - (radius - ringWidth / 2), centerX + radius - ringWidth / 2, circleY + radius - ringWidth / 2);
            }
            canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
        }

        // Baseline of the hint text, placed 5 dp plus one text height below the bottom of the
        // outer circle.
        float v = circleY + radius + CommonUtils.dpToPx(getContext(), 5) + textHeight;
        //绘制提示文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(CommonUtils.dpToPx(getContext(), 14));
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getTipsTxt(), centerX, v, paint);

        //底部徽标
        float v2 = v + CommonUtils.dpToPx(getContext(), 14);
        paint.setColor(getInsideColor());
        canvas.drawCircle(centerX, v2, CommonUtils.dpToPx(getContext(), 2), paint);
    }

    private String getTipsTxt() {
        String txt = "";
        switch (state) {
            case btn_state_start:
                txt = getResources().getString(R.string.core_video_record_start);
                break;
            case btn_state_ready:
                txt = getResources().getString(R.string.core_video_record);
                break;
            case btn_state_recording:
                txt = getResources().getString(R.string.core_video_recording);
                break;
            case btn_state_recordFinish:
                txt = getResources().getString(R.string.core_photo_retake);
                break;
        }
        return txt;
    }

    /**
     * The ready state has no case of its own and keeps the normal colour.
     */
    private int getInsideColor() {
        int color = insideColorNormal;
        switch (state) {
            case btn_state_start:
                color = insideColorNormal;
                break;
            case btn_state_recording:
                color = insideColorRecording;
                break;
            case btn_state_recordFinish:
                color = insideColorRetake;
                break;
        }
        return color;
    }

    /**
     * Height is twice the button size, leaving room for the time label above the circle and for
     * the hint text and dot below it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(buttonSize, buttonSize * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.info("RECORD_VIDEO", "state = " + state);
                // Extra fingers and taps during the countdown are ignored.
                if (event.getPointerCount() > 1 || state == btn_state_ready)
                    break;
                touchDownY = event.getY();
                // A tap in the start or finished state arms a new recording; from finished, the
                // listener first restarts the preview.
                if (state == btn_state_start || state == btn_state_recordFinish) {
                    if (state == btn_state_recordFinish) {
                        if (recordListener != null) {
                            recordListener.onRestartPreview();
                        }
                    }
                    state = btn_state_ready;
                    // Only modes 258 and 259 run the countdown and onRecordReady; in other modes
                    // the state still becomes ready.
                    if (buttonMode == 258
                            || buttonMode == 259) {
                        invalidate();
                        // For example, a countdown time of 3000 starts the shown seconds at 3, and
                        // the wrapper gets 3088 ms with a 1000 ms step.
                        countDownSeconds = countDownTime / 1000;
                        countDownTimer = new CountdownTimerWrapper(countDownTime + 88, 1000, new CountDownListener(this));
                        countDownTimer.start();
                        if (recordListener != null) {
                            recordListener.onRecordReady();
                        }
                    }
                } else if (state == btn_state_recording) { //视频结束
                    // A tap while recording stops early; the timer is cancelled first so its
                    // onFinish cannot call finishRecord a second time.
                    recordTimer.cancel();
                    finishRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordListener != null && state == btn_state_recording) {
                    if (buttonMode == 258
                            || buttonMode == 259) {
                        // Positive when the finger moves up from where it first touched, negative
                        // when it moves down.
                        float zoom = touchDownY - event.getY();//滑动的距离
                        recordListener.onZoom(zoom);
                    }
                }
                break;
        }
        // Every event is consumed so the view keeps receiving the move events of the gesture.
        return true;
    }

    /**
     * Reports recordedMillis to the listener, then switches to the finished state and clears the
     * ring, so the next draw shows the retake hint with no progress.
     */
    public final void finishRecord() {
        if (recordListener != null) {
            recordListener.onRecordStop(recordedMillis);
        }

        state = btn_state_recordFinish;

        sweepAngle = 0;
        invalidate();
    }

    public void setButtonFeatures(int state) {
        this.buttonMode = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // A CountDownTimer fixes its tick interval when it is built, so a new timer is created for
        // the new duration.
        this.recordTimer = new RecordTimer(duration, duration / 360);
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setInside_color_normal(int insideColor_normal) {
        this.insideColorNormal = insideColor_normal;
    }

    /**
     * Converts the time left into elapsed time and ring angle; with duration 60000 and 45000 ms
     * left, recordedMillis is 15000 and sweepAngle is 360 - 270 = 90.
     */
    public static void updateProgress(CaptureButton captureButton, long millisRemaining) {
        captureButton.recordedMillis = (int) (captureButton.duration - millisRemaining);
        captureButton.sweepAngle = 360.0f - (float) millisRemaining / captureButton.duration * 360.0f;
        captureButton.invalidate();
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

}
