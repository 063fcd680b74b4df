/*
 * Turns a held voice button into a new calendar agenda: pressing starts speech recognition,
 * releasing stops it, and dragging the finger well upward before release cancels the save.
 * Recognition results arrive on the subscriber bus in onAsrFinish, which parses place and times
 * out of the first candidate into an AgendaBean. The save needs both the release and the result,
 * in either order; the asrFinished and pendingSave flags let whichever comes second call
 * saveAgenda. saveAgenda stores the agenda off the main thread, then posts it, and an AgendaBean
 * event reaching createSuccess closes the screen.
 */
package com.prirarix.calendar.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.prirarix.baselib.widget.SemiCircleWaveView;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.AgendaBean;
import com.time.nlp.TimeNormalizer;
import app.nlp.time.TimeSlot;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.util2.DensityUtils;
import app.widget.BottomToast;
import app.calendar.listener.VoiceAsrHandler;
import app.calendar.listener.VoiceInputActivityPermissionCallback;
import calendar.agenda.ui.AgendaTextParser;
import app.platform.base.permission.PermissionUtils;
import app.calendar.asr.AsrAudioSource;
import app.calendar.asr.AsrRecognizer;
import app.calendar.asr.AsrResult;
import app.calendar.asr.AsrResultTask;
import app.calendar.asr.AsrSession;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * use voice to input agenda
 */
@Route(path = "/app/calendar/voice")
public class VoiceInputActivity extends VoiceInputBaseActivity {

    public static final String TAG = VoiceInputActivity.class.getSimpleName();

    /**
     * Both views are looked up in onCreate, so they are null before it runs.
     */
    public SemiCircleWaveView waveView;
    public IconicsImageView voiceButton;

    /**
     * whether the record button is down or not
     */
    public boolean recording;
    /**
     * Becomes true on the first accepted press, when recognizer and asrParams are built; ACTION_UP
     * checks it so stop() is never called on a recognizer that does not exist yet.
     */
    public boolean recognizerReady;
    /**
     * whether the asr returns result or not
     */
    public boolean asrFinished;

    /**
     * Set when the finger is lifted before a result has arrived, so that onAsrFinish saves as soon
     * as the agenda is built; each press clears it.
     */
    public boolean pendingSave;
    /**
     * Replaced by every non-empty result and read by saveAgenda; null until the first one arrives.
     */
    public AgendaBean agenda;

    @Override
    public View createLeftView() {
        // The left title-bar button reports RESULT_CANCELED, replacing the RESULT_OK that onCreate
        // sets as the default.
        final View view = generateDefaultLeftView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getString(R.string.calendar_voice_recognition));
        setContentView(R.layout.calendar_activity_voice);
        // The microphone permission is requested as soon as the screen opens, and again on a press
        // if it is still missing.
        requestPermission(requiredPermissions, new VoiceInputActivityPermissionCallback(this));
        waveView = findViewById(R.id.wave_view);

        // The wave view is made a square as wide as the screen and pinned to the bottom of the
        // layout.
        int length = DensityUtils.getScreenSize(this).x;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(length, length);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        waveView.setLayoutParams(lp);

        voiceButton = findViewById(R.id.btn_voice_input);
        voiceButton.setIcon(createVoiceIcon(WhistleIconFont.Icon.ico_calendar_voice, 18));

        voiceButton.setOnTouchListener(voiceTouchListener);

        // Any finish other than through the left button therefore reports RESULT_OK.
        setResult(RESULT_OK);
    }

    /**
     * the touch voice_input button
     */
    public View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
        // Raw screen Y of the press, compared on release to detect an upward swipe.
        float y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only press and release are handled; returning true consumes the press, so the
            // matching ACTION_UP is delivered to this listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = event.getRawY();
                    // With no network the press is ignored and recording stays false, so the
                    // matching release does nothing either.
                    if (!CommonUtils.checkNetworkAvailable(baseApp)) {
                        recording = false;
                        break;
                    }
                    // Flags are reset on every press so a result or release left over from an
                    // earlier press cannot trigger a save.
                    recording = true;
                    asrFinished = false;
                    pendingSave = false;

                    // Recognition still starts on this press without waiting for the permission
                    // answer.
                    if (!PermissionUtils.hasPermissions(VoiceInputActivity.this, requiredPermissions)) {
                        requestPermission(requiredPermissions,
                                new VoiceInputActivityPermissionCallback(VoiceInputActivity.this));
                    }

                    // Zero padding on the fixed 120dp drawable makes the pressed glyph larger than
                    // the 18dp-padded idle one.
                    voiceButton.setIcon(createVoiceIcon(WhistleIconFont.Icon.ico_calendar_voice_pre, 0));
                    waveView.start();

                    // Recognizer and audio source are created once and reused for later presses;
                    // the base class releases the recognizer in onDestroy.
                    if (!recognizerReady) {
                        AsrSession session = new AsrSession();
                        recognizer = new AsrRecognizer(VoiceInputActivity.this, session);
                        asrParams = new AsrAudioSource(VoiceInputActivity.this);
                        recognizerReady = true;
                    }

                    SharedPreferences pref =
                            PreferenceManager.getDefaultSharedPreferences(VoiceInputActivity.this);

                    // The same parameter map, built from the default shared preferences, is passed
                    // to a fresh result task and to the recognizer on every press.
                    Map<String, Object> params = asrParams.buildParams(pref);
                    AsrResultTask asrResultTask = new AsrResultTask(
                            getApplicationContext(), new VoiceAsrHandler(VoiceInputActivity.this), false);
                    asrResultTask.start(params);
                    recognizer.start(params);

                    break;
                case MotionEvent.ACTION_UP:
                    // Skips releases whose press was rejected by the network check.
                    if (!recording) {
                        break;
                    }

                    voiceButton.setIcon(createVoiceIcon(WhistleIconFont.Icon.ico_calendar_voice, 18));
                    waveView.stop();
                    if (recognizerReady) {
                        recognizer.stop();
                        // a release well above the press point does not save the agenda
                        if (y - event.getRawY() < 150) {
                            // If the result is already in, save now; otherwise let onAsrFinish do
                            // it.
                            if (asrFinished) {
                                saveAgenda();
                            } else {
                                pendingSave = true;
                            }
                        }
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * create dynamic voice drawable
     *
     * @param iconName icon name
     * @return voice drawable
     */
    public final IconicsDrawable createVoiceIcon(WhistleIconFont.Icon iconName, int dpSize) {
        // White icon drawn at a fixed 120dp; dpSize only sets padding, so a larger value shrinks
        // the glyph inside that size.
        IconicsDrawable drawable = new IconicsDrawable(this);
        drawable.color(getResources().getColorStateList(R.color.WhiteColor));
        // Converts dpSize to pixels for the icon padding; a value of 0 gives no padding.
        drawable.paddingPx((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpSize, getResources().getDisplayMetrics()));
        drawable.sizeDp(120);
        drawable.icon(iconName);
        return drawable;
    }

    @Subscribe
    public void onAsrFinish(AsrResult result) {
        // Results arriving while the screen is paused are dropped, and asrFinished stays false for
        // them.
        if (!resumed) {
            return;
        }
        String[] results = result.results;
        // Only the first recognition candidate is used.
        String agendaText = results[0];
        AppLogger.debug(TAG, "onAsrFinish : " + agendaText);
        // An empty result shows a hint and leaves asrFinished false, so a pending save never runs
        // for it.
        if (TextUtils.isEmpty(agendaText)) {
            BottomToast.prepare(getString(
                    R.string.calendar_voice_input_wording), 0).show();
            return;
        }
        String place = AgendaTextParser.parsePlace(agendaText);

        TimeNormalizer timeNormalizer = TimeNormalizer.getInstance();
        TimeSlot[] dates = timeNormalizer.parse(agendaText);

        // The first two recognised time slots become start and end; 0 marks a time that was not
        // found.
        long startTime = dates.length > 0 ? dates[0].date.getTime() : 0;
        long endTime = dates.length > 1 ? dates[1].date.getTime() : 0;

        // Full day only when a start exists and is all-day, and the end is either missing or also
        // all-day.
        boolean isFullDay = startTime != 0
                && dates[0].allDay && (endTime == 0 || dates[1].allDay);

        // type 1 when no time was recognised, otherwise 0
        int agendaType = startTime == 0 ? 1 : 0;

        // No recognised time keeps remind 0; otherwise it is 7, or 2 when daysBetween of now and
        // the start is below 2, for example a result of 0 or 1.
        int remindTime = 0;
        if (agendaType != 1) {
            remindTime = 7;
            boolean is10MinutesRemind = CommonUtils.daysBetween(System.currentTimeMillis(), startTime) < 2;
            if (is10MinutesRemind) {
                remindTime = 2;
            }
        }

        agenda = new AgendaBean();
        // The spoken text becomes both title and remark.
        agenda.setTitle(agendaText);
        agenda.setFullDay(isFullDay);
        agenda.setLocation(place);
        agenda.setStartTime(startTime);
        agenda.setEndTime(endTime);
        agenda.setRemind(remindTime);
        agenda.setRemark(agendaText);
        agenda.setAgendaType(agendaType);

        // Set only after the agenda is fully built, so saveAgenda never sees a half-filled bean.
        asrFinished = true;
        if (pendingSave) {
            saveAgenda();
        }
    }

    @Subscribe
    public void createSuccess(AgendaBean bean) {
        finish();
    }

    /**
     * save new agenda
     */
    public final void saveAgenda() {
        final ObservableCreate<Boolean> observable = new ObservableCreate<>(
                new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // Runs on the scheduler passed to g; status 0 (ok) from addAgenda is
                        // emitted as true.
                        emitter.onNext(dataManager.addAgenda(agenda) == 0);
                    }
                });
        // The database insert runs on the IO scheduler and the outcome is handled on the main
        // thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        // A failed insert posts nothing, so the screen stays open.
                        if (!aBoolean) {
                            return;
                        }
                        final long id = agenda.getStartTime();
                        // A nonzero start is multiplied by 1000 before posting, for example 5
                        // becomes 5000; 0 stays 0. This changes the shared agenda object after it
                        // was stored.
                        agenda.setStartTime(id == 0 ? 0 : id * 1000L);
                        CommonUtils.postEvent(agenda);
                    }
                });
    }

    @Subscribe
    public void onAsrError(AsrSession session) {
        BottomToast.prepare(getString(
                R.string.calendar_voice_input_wording), 0).show();
    }
}
