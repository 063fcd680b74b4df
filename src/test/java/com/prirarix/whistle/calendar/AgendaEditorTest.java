package com.prirarix.whistle.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirarix.baselib.widget.timeselector.CalendarTimePickerView;
import com.prirarix.calendar.R;
import com.prirarix.calendar.view.AgendaOptionActivity;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.calendar.view.CreateAgendaActivity;
import com.prirarix.calendar.view.VoiceInputActivity;
import com.prirarix.whistle.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import calendar.agenda.ui.TimerDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agenda form: creating, opening, changing and deleting agendas and to-dos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AgendaEditorTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    /** The form in create mode, as the calendar's "+" opens it for the chosen day. */
    public static CreateAgendaActivity newAgenda(long selectedTime) throws Exception {
        AppRun.login();
        Intent intent = new Intent();
        intent.putExtra("key_calender_start_time", selectedTime);
        return AppRun.launch(CreateAgendaActivity.class, intent);
    }

    /** Opens a time field's dialog, turns its hour wheel and confirms. */
    public static void pickTime(CreateAgendaActivity form, int panel, int hours) throws Exception {
        pickTime(form, panel, 0, hours);
    }

    /** Opens a time field's dialog, turns its date and hour wheels and confirms. */
    public static void pickTime(Activity screen, int panel, int days, int hours) throws Exception {
        Thread.sleep(600);
        screen.findViewById(panel).performClick();
        AppRun.settle();
        TimerDialogHelper.TimerDialog dialog = TimerDialogHelper.TimerDialog.instance;
        assertTrue(dialog.isShowing());
        CalendarTimePickerView picker = (CalendarTimePickerView) ((ViewGroup) dialog.findViewById(R.id.timer_container)).getChildAt(0);
        if (days != 0) {
            CalendarRun.roll(picker.dateWheel, days);
        }
        if (hours != 0) {
            CalendarRun.roll(picker.hourWheel, hours);
        }
        AppRun.click(screen, "确定");
    }

    /** Opens an option of the form (repeat, reminder, type) and picks one of its items. */
    public static void pickOption(CreateAgendaActivity form, int row, String item) throws Exception {
        Thread.sleep(600);
        form.findViewById(row).performClick();
        AppRun.settle();
        AgendaOptionActivity options = (AgendaOptionActivity) AppRun.next(form);
        CalendarRun.pickItem(options, item);
        CalendarRun.returnResult(options, form);
    }

    // K5
    @Test
    public void createAgendaSendsItToTheServer() throws Exception {
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 25, 10, 0));
        assertFalse(form.saveView.isEnabled());
        form.titleEdit.setText("课题组会");
        pickTime(form, R.id.panel_start_time, 4);
        pickTime(form, R.id.panel_end_time, 0);
        assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("14:00"));
        assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("15:00"));
        AppRun.click(form, "更多选项");
        form.locationEdit.setText("科研楼203");
        AppRun.click(form, "保存");
        JsonObject stored = CalendarRun.stored("课题组会");
        assertEquals(CalendarRun.millis(2026, 11, 25, 14, 0) / 1000, stored.get("start_time").getAsLong());
        assertEquals(CalendarRun.millis(2026, 11, 25, 15, 0) / 1000, stored.get("end_time").getAsLong());
        assertEquals("科研楼203", stored.get("location").getAsString());
        assertEquals(0, stored.get("agenda_type").getAsInt());
        assertEquals(1, stored.get("type").getAsInt());
        assertTrue(form.isFinishing());
    }

    // K6
    @Test
    public void openedAgendaIsChangedOnTheServer() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 12);
        Activity main = fragment.getActivity();
        CalendarRun.clickRow(main, "图书馆还书");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        assertEquals("图书馆还书", form.titleEdit.getText().toString());
        assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("16:00"));
        form.titleEdit.setText("图书馆还书并续借");
        AppRun.click(form, "保存");
        AppRun.click(form, "保存修改");
        assertTrue(form.isFinishing());
        JsonObject stored = CalendarRun.stored("图书馆还书并续借");
        assertEquals(7, stored.get("id").getAsInt());
        assertEquals(CalendarRun.millis(2026, 11, 12, 16, 0) / 1000, stored.get("start_time").getAsLong());
        // the calendar is loaded again
        assertTrue(AppRun.shows(main, "图书馆还书并续借"));
    }

    // K7
    @Test
    public void deleteFromTheFormRemovesTheAgenda() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 20).getActivity();
        CalendarRun.clickRow(main, "社团招新");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        AppRun.click(form, "删除日程");
        AppRun.click(form, "确定");
        assertNull(CalendarRun.stored("社团招新"));
        assertTrue(form.isFinishing());
        assertFalse(AppRun.shows(main, "社团招新"));
    }

    // K13
    @Test
    public void optionsOfTheFormAreSaved() throws Exception {
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 26, 9, 0));
        form.titleEdit.setText("羽毛球");
        pickTime(form, R.id.panel_start_time, 9);
        pickTime(form, R.id.panel_end_time, 0);
        AppRun.click(form, "更多选项");
        Thread.sleep(600);
        // repeat
        form.findViewById(R.id.rl_agenda_repeat).performClick();
        AgendaOptionActivity repeat = (AgendaOptionActivity) AppRun.next(form);
        CalendarRun.pickItem(repeat, "每周");
        CalendarRun.returnResult(repeat, form);
        assertTrue(AppRun.shows(form, "每周"));
        // reminder
        Thread.sleep(600);
        form.findViewById(R.id.rl_agenda_remind).performClick();
        AgendaOptionActivity remind = (AgendaOptionActivity) AppRun.next(form);
        CalendarRun.pickItem(remind, "提前1小时");
        CalendarRun.returnResult(remind, form);
        // type: only the user's own kinds are offered
        Thread.sleep(600);
        form.findViewById(R.id.rl_agenda_type).performClick();
        AgendaOptionActivity type = (AgendaOptionActivity) AppRun.next(form);
        assertTrue(AppRun.shows(type, "个人日历"));
        assertFalse(AppRun.shows(type, "系统日历"));
        CalendarRun.pickItem(type, "个人日历");
        CalendarRun.returnResult(type, form);
        AppRun.click(form, "高");
        AppRun.click(form, "保存");
        JsonObject stored = CalendarRun.stored("羽毛球");
        assertEquals(CalendarRun.millis(2026, 11, 26, 18, 0) / 1000, stored.get("start_time").getAsLong());
        assertEquals(2, stored.get("repeats").getAsInt());
        assertEquals(6, stored.get("remind").getAsInt());
        assertEquals(3, stored.get("importance").getAsInt());
    }

    // K11
    @Test
    public void dictatedAgendaIsSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 26, 9, 0));
        form.findViewById(R.id.iv_agenda_voice_input).performClick();
        VoiceInputActivity voice = (VoiceInputActivity) AppRun.next(form);
        long now = SystemClock.uptimeMillis();
        voice.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 500f, 0));
        AppRun.settle();
        // the phone's speech service hears the user
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("去图书馆还书")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        AppRun.settle();
        voice.voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10f, 500f, 0));
        AppRun.settle();
        JsonObject stored = CalendarRun.stored("去图书馆还书");
        assertEquals("图书馆", stored.get("location").getAsString());
        assertEquals(1, stored.get("agenda_type").getAsInt());
        assertTrue(voice.isFinishing());
    }

    // K12
    @Test
    public void photoImportAsksForTheCamera() throws Exception {
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 26, 9, 0));
        form.findViewById(R.id.iv_agenda_img_input).performClick();
        AppRun.settle();
        assertTrue(Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(form).getNextStartedActivity();
        // with the camera allowed it goes to the photo screen, which this build lacks (no OCR
        // engine): nothing opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Thread.sleep(600);
        form.findViewById(R.id.iv_agenda_img_input).performClick();
        AppRun.settle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void formRefusesWhatCannotBeSaved() throws Exception {
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 26, 9, 0));
        AppRun.click(form, "更多选项");
        // a to-do (no time) can't repeat
        form.titleEdit.setText("长周期");
        Thread.sleep(600);
        form.findViewById(R.id.rl_agenda_repeat).performClick();
        AppRun.settle();
        assertEquals("待办不能设置此项", CalendarRun.lastToast());
        assertNull(AppRun.next(form));
        // an end before the start can't be saved
        pickTime(form, R.id.panel_start_time, 0, 4);
        pickTime(form, R.id.panel_end_time, 0, -3);
        assertFalse(form.saveView.isEnabled());
        // a weekly agenda can't last a week or more
        pickTime(form, R.id.panel_end_time, 8, 0);
        assertTrue(form.saveView.isEnabled());
        pickOption(form, R.id.rl_agenda_repeat, "每周");
        AppRun.click(form, "保存");
        assertEquals("重复时间过长，请重新设置", CalendarRun.lastToast());
        assertNull(CalendarRun.stored("长周期"));
        assertFalse(form.isFinishing());
        // without a title nothing is saved
        form.titleEdit.setText(" ");
        assertFalse(form.saveView.isEnabled());
    }

    @Test
    public void toDoIsRemindedAtTheChosenTime() throws Exception {
        CreateAgendaActivity form = newAgenda(CalendarRun.millis(2026, 11, 26, 9, 0));
        form.titleEdit.setText("归还实验器材");
        AppRun.click(form, "更多选项");
        Thread.sleep(600);
        form.findViewById(R.id.rl_agenda_remind).performClick();
        AppRun.settle();
        AgendaOptionActivity options = (AgendaOptionActivity) AppRun.next(form);
        assertTrue(AppRun.shows(options, "不提醒"));
        // reminding needs a time, which the time dialog asks for
        CalendarRun.pickItem(options, "截止时提醒");
        CalendarRun.roll(((CalendarTimePickerView) ((ViewGroup) TimerDialogHelper.TimerDialog.instance.findViewById(R.id.timer_container)).getChildAt(0)).dateWheel, 2);
        AppRun.click(options, "确定");
        CalendarRun.returnResult(options, form);
        long time = shadowOf(options).getResultIntent().getLongExtra("custom_time", 0);
        java.util.Calendar expected = java.util.Calendar.getInstance();
        expected.add(java.util.Calendar.DATE, 2);
        assertEquals(expected.get(java.util.Calendar.DAY_OF_YEAR), CalendarRun.calendar(time).get(java.util.Calendar.DAY_OF_YEAR));
        AppRun.click(form, "保存");
        JsonObject stored = CalendarRun.stored("归还实验器材");
        assertEquals(1, stored.get("agenda_type").getAsInt());
        assertEquals(1, stored.get("remind").getAsInt());
        assertEquals(time / 1000, stored.get("custom_remind").getAsLong());
    }

    @Test
    public void changeOfAnAgendaDeletedElsewhereFails() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 27).getActivity();
        CalendarRun.clickRow(main, "答辩彩排");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        // meanwhile deleted on another device
        JsonArray mine = AppRun.server.areaData("calendar").getAsJsonObject("agendas").getAsJsonArray(CalendarRun.USER);
        mine.remove(CalendarRun.stored("答辩彩排"));
        form.titleEdit.setText("答辩彩排（二）");
        AppRun.click(form, "保存");
        AppRun.click(form, "保存修改");
        assertEquals("修改失败", CalendarRun.lastToast());
        assertFalse(form.isFinishing());
        assertNull(CalendarRun.stored("答辩彩排（二）"));
    }

    @Test
    public void deleteOneOccurrenceOrTheRestOfASeries() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 6);
        Activity main = fragment.getActivity();
        CalendarRun.clickRow(main, "实验室值班");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        AppRun.click(form, "删除日程");
        AppRun.click(form, "仅删除此日程");
        JsonArray deleted = CalendarRun.stored("实验室值班").getAsJsonArray("del_day");
        assertEquals(1, deleted.size());
        assertEquals(CalendarRun.millis(2026, 11, 6, 19, 0) / 1000, deleted.get(0).getAsLong());
        assertFalse(AppRun.shows(main, "实验室值班"));
        assertTrue(CalendarMonthTest.markedDays(fragment).contains(5));
        assertTrue(CalendarMonthTest.markedDays(fragment).contains(7));
        // a later one of a weekly series: the series ends there
        fragment.calendarView.onDayClick(CalendarMonthTest.day(2026, 11, 18));
        AppRun.settle();
        CalendarRun.clickRow(main, "社团例会");
        form = (CreateAgendaActivity) AppRun.next(main);
        AppRun.click(form, "删除日程");
        AppRun.click(form, "删除所有重复日程");
        assertEquals(CalendarRun.millis(2026, 11, 18, 18, 0) / 1000, CalendarRun.stored("社团例会").get("repeat_end").getAsLong());
        fragment.calendarView.onDayClick(CalendarMonthTest.day(2026, 11, 25));
        AppRun.settle();
        assertFalse(AppRun.shows(main, "社团例会"));
        fragment.calendarView.onDayClick(CalendarMonthTest.day(2026, 11, 11));
        AppRun.settle();
        assertTrue(AppRun.shows(main, "社团例会"));
    }

    @Test
    public void savingOnlyThisOccurrenceTakesItOutOfTheSeries() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 25).getActivity();
        CalendarRun.clickRow(main, "英语角");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        form.titleEdit.setText("英语角（外教场）");
        AppRun.click(form, "保存");
        AppRun.click(form, "仅保存此日程");
        assertEquals(CalendarRun.millis(2026, 11, 25, 20, 0) / 1000, CalendarRun.stored("英语角").getAsJsonArray("del_day").get(0).getAsLong());
        JsonObject single = CalendarRun.stored("英语角（外教场）");
        assertEquals(0, single.get("repeats").getAsInt());
        assertEquals(CalendarRun.millis(2026, 11, 25, 20, 0) / 1000, single.get("start_time").getAsLong());
        assertTrue(AppRun.shows(main, "英语角（外教场）"));
    }
}
