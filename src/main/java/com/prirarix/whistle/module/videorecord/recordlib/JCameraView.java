/*
 * Hosts the camera recording screen: a FrameLayout that inflates the preview, capture and playback
 * controls, wires their listeners to itself, and drives the shared CameraManager singleton and a
 * VideoRecorder controller. The surface callbacks open the camera and start the preview on a
 * background thread, and release the camera when the surface goes away. startCamera registers the
 * accelerometer and works out the display angle. Touches either focus on a tapped point or zoom by
 * pinch distance. setUiState and onRecordState reset the controls or pass results back to the
 * hosting activity, and release stops recording, playback and timers.
 */
package com.prirarix.whistle.module.videorecord.recordlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirarix.whistle.R;

import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.notice.util.MediaFileUtils;
import app.notice.util.CommonUtils;
import app.notice.util.UiUtils;
import app.loader.security.CoroutineUtils;
import app.core.client.module.videorecord.recordlib.CameraHolder;
import app.core.client.module.videorecord.recordlib.CameraManager;
import app.core.client.module.videorecord.recordlib.CameraRecordListener;
import app.core.client.module.videorecord.recordlib.CameraViewRef;
import app.core.client.module.videorecord.recordlib.CaptureButton;
import app.core.client.module.videorecord.recordlib.HidePauseTask;
import app.core.client.module.videorecord.recordlib.PauseClickListener;
import app.core.client.module.videorecord.recordlib.PlayToggleListener;
import app.core.client.module.videorecord.recordlib.SwitchCameraListener;
import app.core.module.feature.videorecord.recorder.callback.RecordVideoCallback;
import app.core.client.module.videorecord.recordlib.controller.VideoRecorder;
import app.core.client.module.videorecord.recordlib.listener.CameraErrorCallback;
import app.core.client.module.videorecord.recordlib.listener.RecordVideoHolderCallback;
import app.core.module.feature.videorecord.ui.RecordVideoHolder;

import java.io.File;
import java.util.Timer;

public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, RecordVideoCallback {
    public static final int DEFAULT_FLAG = 0;
    public int screenWidth;
    public Context context;
    public RecordLayout recordLayout;
    public FocusView focusView;                    // 聚焦的小框框
    public VideoView videoPreview;                  // 视频预览控件
    public ImageView photoView;                    // 图片预览控件
    public ImageView backButton;                   // 返回按钮
    public ImageView switchButton;                 // 切换摄像头按钮
    public ImageView flashButton;                  // 闪光灯按钮
    public ImageView playButton;                   // 播放视频按钮
    public ImageView squareButton;                 // 视频正方形按钮
    public TextView countDownText;                 // 倒计时
    public TextView questionText;                  // 问题
    public TextView timeText;                      // 时间

    public VideoRecorder controller;
    public Bitmap thumbnail;                       // 缩略图
    public String videoPath;                       // 视频的路径
    public boolean squareEnabled;                  // 是否开启视频正方形模式
    /**
     * Milliseconds; the constructor replaces it with the duration_max attribute when that is set.
     */
    public int durationMax = 30 * 1000;            // 视频录制最长时间30秒
    /**
     * Compared with 257 in showPreview to decide whether the play button appears after recording.
     */
    public int recordMode = 257;                   // 按钮状态（视频，拍照，既能视频也能拍照）
    public RecordVideoHolderCallback jCameraListener;
    public CameraErrorCallback errorListener;      // 错误监听

    public float baseDistance;                     // 两个手指头之间的距离
    /**
     * Pixels of extra finger spread needed for one zoom step, set from the screen width in the
     * constructor.
     */
    public int zoom;                               // 每次双指缩放递进值
    /**
     * When true, the next two-finger move takes its current spread as the new baseline.
     */
    public boolean resetDistance = true;           // 是否重置距离
    public Timer progressTimer;                    // 进度计时器

    public MediaPlayer mediaPlayer;
    public View seekPanel;                         // 视频播放进度控制面板
    public ImageView seekPlayButton;               // 暂停按钮
    public SeekBar seekBar;
    /**
     * Highest playback position seen, in milliseconds; stopPlayer resets it to 0.
     */
    public int playPosition = 0;                   // 播放位置

    /**
     * Handles message 0x1 on the thread that created the view and refreshes the seek bar and time
     * label from the player.
     */
    public Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0x1) {
                if (mediaPlayer != null) {
                    // Keeps the position from moving backwards: it takes the larger of the stored
                    // value and the player's current position.
                    playPosition = playPosition < mediaPlayer.getCurrentPosition() ? mediaPlayer.getCurrentPosition() : playPosition;
                    seekBar.setProgress(playPosition);
                    // Both values are turned into whole seconds before formatting, for example
                    // 65432 ms becomes "65".
                    timeText.setText(CommonUtils.formatDuration("" + playPosition / 1000) + "/" + CommonUtils.formatDuration("" + mediaPlayer.getDuration() / 1000));
                }
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    private void setPlayBtnVisible(boolean playButtonVisible) {
        playButton.setVisibility(playButtonVisible ? VISIBLE : GONE);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 读取自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JCameraView, defStyleAttr, 0);
        // Read from the theme-styled attributes, falling back to 30000 ms; the array is recycled
        // right after it is read.
        durationMax = typedArray.getInteger(R.styleable.JCameraView_duration_max, 30 * 1000);
        typedArray.recycle();

        // 默认屏幕宽度的1/16长度
        screenWidth = UiUtils.getScreenWidth(this.context);
        // For example, a 1080 px screen gives 1080 / 16 = 67.5, truncated to 67 px per zoom step.
        zoom = (int) (screenWidth / 16f);
        AppLogger.info("RECORD_VIDEO", "zoom = " + zoom);

        // 创建视频录制控制器
        controller = new VideoRecorder(getContext(), this);

        // 指定onDraw方法调用
        setWillNotDraw(false);

        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.camera_view, this);
        videoPreview = rootView.findViewById(R.id.video_preview);
        photoView = rootView.findViewById(R.id.image_photo);
        switchButton = rootView.findViewById(R.id.image_switch);
        flashButton = rootView.findViewById(R.id.image_flash);
        backButton = rootView.findViewById(R.id.image_back);
        squareButton = rootView.findViewById(R.id.btn_video_square);
        recordLayout = rootView.findViewById(R.id.capture_layout);
        recordLayout.setDuration(durationMax);
        focusView = rootView.findViewById(R.id.fouce_view);
        // shown only while focusing on a tapped point
        focusView.setVisibility(INVISIBLE);
        // This view receives the preview surface's lifecycle, which opens and releases the camera.
        videoPreview.getHolder().addCallback(this);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        questionText = rootView.findViewById(R.id.tv_question_tip);
        timeText = rootView.findViewById(R.id.video_time);
        seekPanel = rootView.findViewById(R.id.seek_panel);

        // 切换摄像头
        switchButton.setOnClickListener(new SwitchCameraListener(this));

        // 开始和停止录制以及进度条变化回调
        recordLayout.setRecordListener(new CameraRecordListener(this));
        playButton = rootView.findViewById(R.id.btn_play_video);

        // 播放和暂停
        playButton.setOnClickListener(new PlayToggleListener(this));

        seekBar = rootView.findViewById(R.id.seek_bar);
        seekPlayButton = rootView.findViewById(R.id.btn_seekbar_play);
        seekPlayButton.setOnClickListener(new PauseClickListener(this));
        // Each listener object is given this view so that it can work on the controls and fields
        // here.
        recordLayout.setTypeListener(new CameraHolder(this));
    }

    /**
     * 根据预览控件的宽高计算预览比例
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float viewWidth = videoPreview.getMeasuredWidth();
        float viewHeight = videoPreview.getMeasuredHeight();
        // Computed only once, from the first measurement: a 1080 x 2160 preview gives 2.0, and
        // later layout changes keep that value.
        if (previewRatio == 0) {
            previewRatio = viewHeight / viewWidth;
        }
    }

    /**
     * Height divided by width of the preview; 0 means not yet measured. It is passed to every
     * startPreview call.
     */
    public float previewRatio = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, since the method always returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    Log.i("RECORD_VIDEO", "ACTION_DOWN = 1");
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // 播放视频中，不能对焦
                        if (playButton.getVisibility() != VISIBLE) {
                            playButton.setVisibility(VISIBLE);
                            // While a video is playing, a tap only shows the play button and posts
                            // HidePauseTask to run 3000 ms later.
                            playButton.postDelayed(new HidePauseTask(this), 3000);
                        }
                    } else {
                        // 显示对焦框
                        float fx = event.getX();
                        float fy = event.getY();
                        // Centers the focus box on the touch point by offsetting it by half its
                        // own size.
                        focusView.setX(fx - focusView.getWidth() / 2f);
                        focusView.setY(fy - focusView.getHeight() / 2f);
                        focusView.setVisibility(VISIBLE);
                        // Focusing happens only when no video is playing.
                        controller.onFocus(fx, fy, new CameraViewRef(this));
                    }
                }
                if (event.getPointerCount() == 2) {
                    Log.i("RECORD_VIDEO", "ACTION_DOWN = 2");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // A single-finger move clears the pinch baseline, so a later pinch starts from
                    // its own spread.
                    resetDistance = true;
                }
                if (event.getPointerCount() == 2) {
                    // 有两个手指
                    float firstX = event.getX(0);
                    float firstY = event.getY(0);
                    float secondX = event.getX(1);
                    float secondY = event.getY(1);

                    // 当前两个手指之间的距离
                    float distance = (float) Math.sqrt(Math.pow((firstX - secondX), 2) + Math.pow((firstY - secondY), 2));
                    // The first two-finger move after a reset only records the baseline spread.
                    if (resetDistance) {
                        baseDistance = distance;
                        resetDistance = false;
                    }
                    // The cast truncates the spread change before an integer division by zoom.
                    // With zoom 67, a 150 px change gives 2 and triggers a zoom step; a 60 px
                    // change gives 0 and keeps growing against the same baseline.
                    int previousZoom = (int) (distance - baseDistance) / zoom;
                    if (previousZoom != 0) {
                        // Re-basing after each step makes the next step measure from the new
                        // spread rather than the original one.
                        resetDistance = true;
                        // 放大缩小
                        controller.zoom(distance - baseDistance, 145);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                resetDistance = true;
                break;
        }
        return true;
    }

    public void setSaveVideoPath(String path) {
        // The path is held on the shared CameraManager, not in this view, so it applies to every
        // user of that singleton.
        CameraManager.getInstance().savePath = path;
        File file = new File(path);
        // Creates any missing parent directories as well.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            seekPlayButton.setImageResource(R.drawable.ic_video_seekbar_paused);
            // Saves the seek bar position so that playback can resume from the point where it was
            // paused.
            playPosition = seekBar.getProgress();
            resetPlayUi();
        }
    }

    /**
     * 设置UI状态
     *
     * @param state
     */
    public void setUiState(int state) {
        // Only states 1, 2 and 4 have their own steps; any state, including others, then goes
        // through the common reset below.
        switch (state) {
            case 1:
                // 图片预览隐藏
                photoView.setVisibility(INVISIBLE);
                break;
            case 2:
                stopPlayer();
                // 删除对应视频
                File file = new File(videoPath);
                // State 2 discards the recorded file at videoPath, so showPreview must have set
                // that path first; a null path would fail in the File constructor above.
                if (file.exists()) {
                    file.delete();
                }

                // Restores a full-size preview before restarting it with the stored ratio.
                videoPreview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                controller.startPreview(videoPreview.getHolder(), previewRatio);
                break;
            case 4:
                videoPreview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }
        // Common reset: camera switch shown, flash hidden, square button shown only if enabled,
        // and the count-down, question and play controls hidden.
        switchButton.setVisibility(VISIBLE);
        flashButton.setVisibility(INVISIBLE);
        squareButton.setVisibility(squareEnabled ? VISIBLE : GONE);
        countDownText.setVisibility(GONE);
        questionText.setVisibility(GONE);
        setPlayBtnVisible(false);
        recordLayout.setVisibility(VISIBLE);
        // 重置拍摄按钮区域
        recordLayout.confirmButton.setVisibility(GONE);
        recordLayout.cancelButton.setVisibility(GONE);
        recordLayout.returnButton.setVisibility(GONE);
        recordLayout.cameraView.setVisibility(VISIBLE);
        CaptureButton captureButton = recordLayout.cameraView;
        // Puts the capture button back to state 1 and redraws it so the change shows at once.
        captureButton.state = 1;
        captureButton.invalidate();
        seekPanel.setVisibility(GONE);
    }

    /**
     * 显示预览和播放按钮，显示视频缩略图
     */
    public void showPreview(Bitmap bitmap, String url) {
        // Stored for the later state-2 steps, which delete the file or save the thumbnail and
        // return the path.
        this.videoPath = url;
        this.thumbnail = bitmap;
        playButton.setImageResource(R.drawable.ic_video_btn_play);
        // The play button appears only when recordMode is 257, which is the default.
        setPlayBtnVisible(recordMode == 257);
    }

    /**
     * 设置错误监听事件
     */
    public void setErrorListener(CameraErrorCallback errorListener) {
        this.errorListener = errorListener;
        // Also set on the shared CameraManager so that errors raised there reach the same
        // callback.
        CameraManager.getInstance().errorListener = errorListener;
    }

    /**
     * 设置返回按钮事件监听
     */
    public void setBackListener(OnClickListener backLiatener) {
        backButton.setOnClickListener(backLiatener);
    }

    /**
     * 设置中间按钮的功能：长按 单击 和 两者都可以
     */
    public void setFeatures(int state) {
        this.recordLayout.setButtonFeatures(state);
    }

    /**
     * 设置视频正方形按钮的点击监听
     */
    public void setSquareListener(OnClickListener squareListener) {
        squareButton.setOnClickListener(squareListener);
    }

    /**
     * 延迟拍照或者录制时间
     */
    public void setCountDownTime(int countDownTime) {
        this.recordLayout.setCountDownTime(countDownTime);
    }

    /**
     * 预览窗底部提示
     */
    public void setTip(String tip) {
    }

    /**
     * 输入问题的提示
     */
    public void setQuestionTip(String tip) {
        this.questionText.setText(tip);
    }

    /**
     * 设置视频最长时间
     */
    public void setDuration(int duration) {
        this.recordLayout.setDuration(duration);
    }

    /**
     * 设置视频质量
     */
    public void setMediaQuality(int quality) {
        CameraManager.getInstance().mediaQuality = quality;
    }

    /**
     * 设置录制模式
     * 是否能拍照或者录制
     */
    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
        this.recordLayout.setRecordMode(recordMode);
    }

    public void setJCameraListener(RecordVideoHolderCallback jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    /**
     * 释放CameraView
     */
    public void release() {
        // Order of release: stop any recording, cancel the progress timer, release the player,
        // then cancel both capture-button timers.
        if (controller != null) {
            controller.stopRecord(true, 0L);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        stopPlayer();
        if (this.recordLayout != null) {
            CaptureButton captureButton = this.recordLayout.cameraView;
            CountDownTimer recordTimer = captureButton.recordTimer;
            if (recordTimer != null) {
                recordTimer.cancel();
            }
            CountDownTimer countDownTimer = captureButton.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        AppLogger.info("RECORD_VIDEO", "JCameraView SurfaceCreated");
        // Opening the camera and starting the preview run off the UI thread; the camera is opened
        // only if the shared manager holds none.
        new Thread() {
            @Override
            public void run() {
                CameraManager cameraManager = CameraManager.getInstance();
                if (cameraManager.camera == null) {
                    cameraManager.openCamera(cameraManager.cameraId);
                }
                // Uses whatever previewRatio is stored when the thread runs; it stays 0 until the
                // first measurement.
                CameraManager.getInstance().startPreview(videoPreview.getHolder(), previewRatio);
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        AppLogger.info("RECORD_VIDEO", "JCameraView SurfaceDestroyed");
        // The camera is held by the singleton, so it is released there whenever this surface goes
        // away.
        CameraManager.getInstance().releaseCamera();
    }

    /**
     * 录制结果状态码的回调
     */
    @Override
    public void onRecordState(int state) {
        // Only states 1 and 2 are handled; any other state does nothing.
        switch (state) {
            case 1: {
                photoView.setVisibility(INVISIBLE);
                if (jCameraListener != null) {
                    // The listener must be a RecordVideoHolder, because the cast is done without a
                    // check.
                    RecordVideoHolder videoHolder = (RecordVideoHolder) jCameraListener;
                    // Saves the thumbnail with a null bitmap and returns its path under the result
                    // code 101.
                    String path = FileSizeUtils.saveBitmapToFile("thumb", null);
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    videoHolder.activity.setResult(101, intent);
                    videoHolder.activity.finish();
                }
            }
            break;
            case 2: {
                stopPlayer();
                videoPreview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // The preview is restarted before the result is delivered, following the same
                // steps as setUiState(2) except that the file is kept.
                controller.startPreview(videoPreview.getHolder(), previewRatio);
                if (jCameraListener != null) {
                    RecordVideoHolder videoHolder = (RecordVideoHolder) jCameraListener;
                    String imagePath = FileSizeUtils.saveBitmapToFile("thumb", thumbnail);
                    Log.i("RECORD_VIDEO", "record success &url = " + videoPath + ", Bitmap = " + imagePath);
                    Intent intent = new Intent();
                    intent.putExtra("video_path", videoPath);
                    intent.putExtra("image_path", imagePath);
                    intent.putExtra("result_code", 1);
                    // -1 is Activity.RESULT_OK. The extras carry the video path, the thumbnail
                    // path and result_code 1.
                    videoHolder.activity.setResult(-1, intent);
                    videoHolder.activity.finish();

                    // 将录制的视频加入系统媒体库
                    Context activityContext = videoHolder.activity;
                    // The code after finish still runs, because finish only asks for the activity
                    // to close and uses of its context continue.
                    long currentTime = System.currentTimeMillis();
                    long duration = CoroutineUtils.getVideoDurationMs(videoPath);
                    if (MediaFileUtils.isValidFile(videoPath)) {
                        long takenTime = MediaFileUtils.normalizeTime(currentTime);
                        ContentValues values = MediaFileUtils.createContentValues(videoPath, takenTime);
                        values.put("datetaken", Long.valueOf(takenTime));
                        // A duration of 0 or less is left out of the media entry.
                        if (duration > 0L) {
                            values.put("duration", Long.valueOf(duration));
                        }
                        String lowerPath = videoPath.toLowerCase();
                        // "video/3gp" is used only for paths ending in 3gp but not in mp4 or
                        // mpeg4; for example "clip.3GP" lowercases to a 3gp match, and every other
                        // path is labelled "video/mp4".
                        values.put("mime_type",
                                !lowerPath.endsWith("mp4") && !lowerPath.endsWith("mpeg4") && lowerPath.endsWith("3gp") ? "video/3gp"
                                        : "video/mp4");
                        // Adds the file to the shared video collection so that other apps can list
                        // it.
                        activityContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }
            break;
        }
    }

    /**
     * 暂停后恢复播放按钮和录制区域的显示
     */
    public final void resetPlayUi() {
        // Stops the progress updates before the playback controls are hidden.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        playButton.setImageResource(R.drawable.ic_video_btn_play);
        playButton.setVisibility(VISIBLE);
        recordLayout.setVisibility(VISIBLE);
        seekPanel.setVisibility(GONE);
    }

    public final void startCamera() {
        // Resets the layout and the controls before the camera work starts.
        setUiState(4);

        // 注册方向传感器
        CameraManager cameraManager = CameraManager.getInstance();
        // The SensorManager is fetched once and kept on the singleton for later calls.
        if (cameraManager.sensorManager == null) {
            cameraManager.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        SensorManager sensorManager = cameraManager.sensorManager;
        // Registers the singleton's accelerometer listener each time the camera is started.
        sensorManager.registerListener(cameraManager.sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        CameraManager manager = CameraManager.getInstance();
        // Gives the manager these buttons so it can update them directly.
        manager.switchView = switchButton;
        manager.flashView = flashButton;
        if (switchButton != null) {
            // 根据屏幕旋转方向计算相机显示角度
            Context viewContext = switchButton.getContext();
            int cameraId = manager.cameraId;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Display rotation in degrees: 0, 90, 180 or 270.
            int rotation = ((WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            // Front camera: for orientation 270 and rotation 90, (270 + 90) % 360 = 0, giving (360
            // - 0) % 360 = 0. Back camera: for orientation 90 and rotation 0, the angle is 90.
            manager.cameraAngle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
        }
        // The angle is stored before the preview starts.
        controller.startPreview(videoPreview.getHolder(), previewRatio);
    }

    public void stopPlayer() {
        // After stop and release the player is cleared, so checks for a non-null mediaPlayer
        // everywhere else treat playback as over.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            playPosition = 0;
            mediaPlayer = null;
        }
    }
}
