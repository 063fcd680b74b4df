/*
 * Configures the JCameraView from intent extras in onCreate, turning second values into
 * milliseconds. It hands the view helper classes built with this activity for the square button,
 * back, errors and the finished take. The camera starts on each onResume and is released in
 * onDestroy.
 */
package com.prirarix.whistle.module.videorecord.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.videorecord.recordlib.JCameraView;

import java.io.File;

import app.core.module.feature.videorecord.ui.CameraErrorHandler;
import app.core.module.feature.videorecord.ui.ContinuousResultClickListener;
import app.core.module.feature.videorecord.ui.ExitWithResultClickListener;
import app.core.module.feature.videorecord.ui.RecordVideoHolder;
import app.core.module.feature.videorecord.ui.ShowToastRunnable;

/**
 * Records one video for a web page. Extras: duration (seconds), down_time (countdown seconds
 * before recording), question (shown over the preview) with question_toast (shown once at the
 * start), show_square (offers the video square button) and record_type (257 or 258, see
 * JCameraView.recordMode). The result carries result_code 1 with video_path and image_path, 2 when
 * the user backs out, or 3 for the video square.
 */
public class RecordVideoActivity extends PermissionActivity {

    public JCameraView cameraView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        cameraView = findViewById(R.id.jcamera_view);

        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files folder is used then.
        File folder = getExternalFilesDir("video");
        if (folder == null) {
            folder = new File(getFilesDir(), "video");
        }
        cameraView.setSaveVideoPath(folder.getAbsolutePath());
        // Seconds to milliseconds: the default 60 becomes 60000, and a down_time of 5 becomes
        // 5000.
        cameraView.setDuration(getIntent().getIntExtra("duration", 60) * 1000);
        cameraView.setCountDownTime(getIntent().getIntExtra("down_time", 0) * 1000);
        cameraView.setRecordMode(getIntent().getIntExtra("record_type", 257));
        cameraView.setQuestionTip(getIntent().getStringExtra("question"));
        cameraView.squareEnabled = getIntent().getBooleanExtra("show_square", false);
        cameraView.setSquareListener(new ContinuousResultClickListener(this, 500));
        cameraView.setBackListener(new ExitWithResultClickListener(this));
        cameraView.setErrorListener(new CameraErrorHandler(this));
        cameraView.setJCameraListener(new RecordVideoHolder(this));

        String questionToast = getIntent().getStringExtra("question_toast");
        if (!TextUtils.isEmpty(questionToast)) {
            // Posted on the camera view so the toast runs after onCreate has finished setting up.
            cameraView.post(new ShowToastRunnable(this, questionToast));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, since onCreate does not start the camera.
        cameraView.startCamera();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while the view is still intact.
        cameraView.release();
        super.onDestroy();
    }
}
