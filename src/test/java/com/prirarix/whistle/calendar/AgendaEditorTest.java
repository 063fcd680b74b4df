/*
 * Robolectric tests, run in the zh-rCN locale, that open agendas from the calendar's month tab and
 * change or delete them in CreateAgendaActivity. Each test opens the month on a chosen day through
 * CalendarRun, clicks a row to open the form as the next activity, and then clicks the form's
 * action and the option of its confirmation dialog. Results are checked twice: in the server's
 * stored JSON, read with CalendarRun.stored, and in what the calendar shows afterwards. Stored
 * times are seconds, so expected values are CalendarRun.millis divided by 1000.
 */
package com.prirarix.whistle.calendar;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.calendar.view.CreateAgendaActivity;
import com.prirarix.whistle.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The agenda form as the calendar opens it: changing and deleting agendas and to-dos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AgendaEditorTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    @Test
    public void openedAgendaIsChangedOnTheServer() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 12);
        Activity main = fragment.getActivity();
        CalendarRun.clickRow(main, "图书馆还书");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        assertEquals("图书馆还书", form.titleEdit.getText().toString());
        // The form is filled from the opened agenda, its start time included.
        assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).contains("16:00"));
        form.titleEdit.setText("图书馆还书并续借");
        // Saving an existing agenda asks for confirmation, and the save-changes option completes
        // it.
        AppRun.click(form, "保存");
        AppRun.click(form, "保存修改");
        assertTrue(form.isFinishing());
        JsonObject stored = CalendarRun.stored("图书馆还书并续借");
        // The id stays 7, so the change updates the same record on the server and adds no new one.
        assertEquals(7, stored.get("id").getAsInt());
        assertEquals(CalendarRun.millis(2026, 11, 12, 16, 0) / 1000, stored.get("start_time").getAsLong());
        // the calendar is loaded again
        assertTrue(AppRun.shows(main, "图书馆还书并续借"));
    }

    @Test
    public void deleteFromTheFormRemovesTheAgenda() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 20).getActivity();
        CalendarRun.clickRow(main, "社团招新");
        CreateAgendaActivity form = (CreateAgendaActivity) AppRun.next(main);
        AppRun.click(form, "删除日程");
        // Confirming removes the record from the server, closes the form and drops the row from
        // the calendar.
        AppRun.click(form, "确定");
        assertNull(CalendarRun.stored("社团招新"));
        assertTrue(form.isFinishing());
        assertFalse(AppRun.shows(main, "社团招新"));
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
        // The server refuses the change: a failure toast is shown, the form stays open and nothing
        // is stored under the new title.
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
        // Deleting only this occurrence adds its start time, in seconds, to the series' del_day
        // list. The days before and after stay marked, so the rest of the series remains.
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
        // Deleting all repeats from a later occurrence sets repeat_end to that occurrence's start.
        // The following week shows nothing, while the week before still shows the meeting.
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
        // Saving only this occurrence does two things: its start is added to the series' del_day,
        // and a new single agenda with repeats 0 and the same start holds the new title.
        AppRun.click(form, "仅保存此日程");
        assertEquals(CalendarRun.millis(2026, 11, 25, 20, 0) / 1000, CalendarRun.stored("英语角").getAsJsonArray("del_day").get(0).getAsLong());
        JsonObject single = CalendarRun.stored("英语角（外教场）");
        assertEquals(0, single.get("repeats").getAsInt());
        assertEquals(CalendarRun.millis(2026, 11, 25, 20, 0) / 1000, single.get("start_time").getAsLong());
        assertTrue(AppRun.shows(main, "英语角（外教场）"));
    }
}
