/*
 * Builds every child in code: a CaptureButton centred in the frame, whose events go to a
 * RecordLayoutListener. It also adds three text buttons that start hidden, each with a click
 * listener class built with this layout. The setters either forward settings straight to the
 * capture button or keep listeners and the record mode in public fields, where those helper
 * classes, holding this layout, can read them.
 */
package com.prirarix.whistle.module.videorecord.recordlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirarix.whistle.R;

import app.core.client.module.videorecord.recordlib.CaptureButton;
import app.core.client.module.videorecord.recordlib.ConfirmClickListener;
import app.core.client.module.videorecord.recordlib.DoneClickListener;
import app.core.client.module.videorecord.recordlib.RecordLayoutListener;
import app.core.client.module.videorecord.recordlib.RetakeClickListener;
import app.core.client.module.videorecord.recordlib.listener.CameraHost;
import app.core.client.module.videorecord.recordlib.listener.RecordListener;
import app.notice.util.CommonUtils;

/**
 * Bottom bar of the camera screen: the capture button in the middle and, once a take is finished,
 * retake (left) and confirm (right) in mode 257, or a single done button in mode 258.
 */
public class RecordLayout extends FrameLayout {
    public CaptureButton cameraView;
    public TextView giveUpButton;
    public TextView confirmButton;
    public TextView sureButton;
    /** The same views as giveUpButton and sureButton; the camera view hides them by these names. */
    public TextView cancelButton;
    public TextView returnButton;
    public CameraHost typeListener;
    public RecordListener recordListener;
    public int recordMode;

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the button is twice as tall as it is wide, so 60dp fits the 120dp bar
        cameraView = new CaptureButton(context, CommonUtils.dpToPx(context, 60));
        cameraView.setRecordListener(new RecordLayoutListener(this));
        addView(cameraView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        giveUpButton = addButton(context, R.string.core_photo_retake, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        giveUpButton.setOnClickListener(new RetakeClickListener(this));
        confirmButton = addButton(context, R.string.confirm, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        // Done shares the centre gravity of the capture button, so the two overlap whenever both
        // are visible; retake and confirm sit at opposite edges.
        sureButton = addButton(context, R.string.finish, Gravity.CENTER);
        sureButton.setOnClickListener(new DoneClickListener(this));
        cancelButton = giveUpButton;
        returnButton = sureButton;
    }

    /**
     * Every button gets white 16sp text and 24dp padding on each side, which widens its touch
     * area. It starts GONE and is added with the given gravity; the caller sets its click
     * listener.
     */
    private TextView addButton(Context context, int textId, int gravity) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = CommonUtils.dpToPx(context, 24);
        button.setPadding(padding, padding, padding, padding);
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Forwarded to the capture button, as are the button features and the countdown time; nothing
     * is kept on this layout.
     */
    public void setDuration(int duration) {
        cameraView.setDuration(duration);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setTypeListener(CameraHost typeListener) {
        this.typeListener = typeListener;
    }

    public void setButtonFeatures(int features) {
        cameraView.setButtonFeatures(features);
    }

    public void setCountDownTime(int countDownTime) {
        cameraView.setCountDownTime(countDownTime);
    }

    /**
     * Unlike duration and countdown, the mode is kept on this layout rather than passed to the
     * capture button.
     */
    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }
}
