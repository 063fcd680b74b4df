/*
 * Supplies what the voice screen shares: the recognizer and audio source, the calendar data
 * manager, the microphone permission list and a resumed flag. onCreate fetches the data manager
 * and registers the activity as a bus subscriber; onDestroy releases any recognizer and
 * unregisters it.
 */
package com.prirarix.calendar.view;

import android.Manifest;
import android.os.Bundle;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.model.CalendarDataManager;

import app.notice.util.CommonUtils;
import app.calendar.asr.AsrAudioSource;
import app.calendar.asr.AsrRecognizer;

/**
 * base activity to use voice recognition
 */
public class VoiceInputBaseActivity extends TitleBarActivity {

    /**
     * True between onResume and onPause; subclasses use it to ignore events while hidden.
     */
    public boolean resumed;
    /**
     * init and release these components.
     * please reuse them
     */
    public AsrRecognizer recognizer;
    public AsrAudioSource asrParams;

    public CalendarDataManager dataManager;

    /**
     * Only RECORD_AUDIO is required.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = CalendarDataManager.getInstance(context);
        CommonUtils.registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        // The recognizer is created lazily by the subclass, so it may still be null here.
        if (recognizer != null) {
            recognizer.release();
        }
        CommonUtils.unregisterSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
