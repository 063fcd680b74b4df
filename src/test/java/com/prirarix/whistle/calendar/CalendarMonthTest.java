/*
 * Drives the calendar tab of the main screen against the test server's agendas. Each test rebuilds
 * the calendar singletons, and `CalendarRun.monthTab` logs in and scrolls to a chosen day. The
 * tests then read the texts on screen, the days the month view marks and the agenda the server
 * stored after a tap. Ticking, deleting and tapping rows go through the real list row views, so
 * every step is followed by `AppRun.settle()` before any check.
 */
package com.prirarix.whistle.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.prirarix.baselib.widget.calendarview.Calendar;
import com.prirarix.calendar.R;
import com.prirarix.calendar.view.BirthdayDetailActivity;
import com.prirarix.calendar.view.CalendarListFragment;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar tab: the month, the day's agendas and to-dos, and what a tap or tick on them does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarMonthTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    /**
     * Reads the dates the month view marks from its delegate and keeps only the day of month. Year
     * and month are dropped, so a 3 marked in another loaded month would count as well.
     */
    public static List<Integer> markedDays(CalendarListFragment fragment) {
        List<Integer> days = new ArrayList<>();
        for (Calendar day : fragment.calendarView.delegate.schemeDates) {
            days.add(day.getDay());
        }
        return days;
    }

    @Test
    public void monthCalendarMarksDaysAndListsTheChosenDay() throws Exception {
        // monthTab takes months 1-12, so this is 2026-11-10.
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 10);
        Activity main = fragment.getActivity();
        // 2026-11-10 falls on a Tuesday, hence 星期二; the header has two spaces between the date and
        // the weekday.
        assertTrue(AppRun.shows(main, "11月10日  星期二"));
        // the day's single, weekly, app-sourced and birthday agendas, with their times and places
        List<String> texts = AppRun.texts(main);
        // The title and its priority label share one text separated by two tabs, so the exact
        // joined string is compared.
        assertTrue(texts.contains("学院例会\t\t中优先级"));
        assertTrue(texts.contains("09:00-10:30"));
        assertTrue(texts.contains("行政楼302"));
        assertTrue(texts.contains("晨跑"));
        assertTrue(texts.contains("选课系统开放"));
        assertTrue(texts.contains("教务系统"));
        assertTrue(texts.contains("王老师生日"));
        // days with agendas are marked: the weekly run, the daily run of 5-7 and single ones
        assertTrue(markedDays(fragment).toString(), markedDays(fragment).containsAll(Arrays.asList(3, 5, 6, 7, 10, 12, 17, 24)));
        // another day
        fragment.calendarView.onDayClick(day(2026, 11, 12));
        // A day tap reloads the list asynchronously; settle before reading the new day's rows.
        AppRun.settle();
        assertTrue(AppRun.shows(main, "图书馆还书"));
        assertFalse(AppRun.shows(main, "学院例会"));
    }

    /**
     * Sets only year, month (1-12, as the tests pass 11 for November) and day, which is what
     * onDayClick and the marks compare.
     */
    public static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    @Test
    public void phoneCalendarEventsShowInTheDayAndOpenInThePhoneCalendar() throws Exception {
        // Registers the provider under CalendarContract's authority so the app's instance queries
        // are answered from the events added below.
        PhoneCalendar phone = PhoneCalendar.install();
        java.util.Calendar begin = java.util.Calendar.getInstance();
        // java.util.Calendar months start at 0, so 10 is November: 2026-11-10 15:00, the day the
        // tab opens on.
        begin.set(2026, 10, 10, 15, 0, 0);
        // Event id 77, lasting 3600000 ms, one hour, from 15:00 to 16:00.
        phone.add(77, "牙医复诊", begin.getTimeInMillis(), begin.getTimeInMillis() + 3600000L, "口腔医院");
        // Granted before the tab opens, since the day's list reads the phone calendar as it loads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 10);
        Activity main = fragment.getActivity();
        assertTrue(AppRun.shows(main, "牙医复诊"));
        assertTrue(AppRun.shows(main, "系统日程"));
        CalendarRun.clickRow(main, "牙医复诊");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The event id is appended to the events URI, giving ".../events/77".
        assertEquals(CalendarContract.Events.CONTENT_URI + "/77", intent.getData().toString());
        // The occurrence's start is passed as the begin time, so the phone calendar opens on that
        // instance.
        assertEquals(begin.getTimeInMillis(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void tickingAnAgendaOrToDoMarksItDone() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 18);
        Activity main = fragment.getActivity();
        // The row is the swipe layout, so the tick box is looked up inside it by id.
        CheckBox check = (CheckBox) CalendarRun.row(main, "交实验报告").findViewById(R.id.cb_agenda_list_finish);
        check.performClick();
        AppRun.settle();
        JsonObject stored = CalendarRun.stored("交实验报告");
        assertEquals(1, stored.get("state").getAsInt());
        // Finishing also records a positive finish time on the server.
        assertTrue(stored.get("finish_time").getAsLong() > 0);
        // the day is loaded again, and the agenda shows as done
        assertTrue(((CheckBox) CalendarRun.row(main, "交实验报告").findViewById(R.id.cb_agenda_list_finish)).isChecked());
        // an open to-do, in today's list
        fragment.calendarView.scrollToCalendar(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, java.util.Calendar.getInstance().get(java.util.Calendar.DATE));
        AppRun.settle();
        // To-dos use their own tick box id, not the agenda one.
        CalendarRun.row(main, "借阅证续期").findViewById(R.id.cb_todo_list).performClick();
        AppRun.settle();
        assertEquals(1, CalendarRun.stored("借阅证续期").get("state").getAsInt());
    }

    @Test
    public void todayListsOpenToDosAndAppToDos() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH is 0-based and monthTab takes 1-12, hence the +1.
        CalendarListFragment fragment = CalendarRun.monthTab(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DATE));
        Activity main = fragment.getActivity();
        assertTrue(AppRun.shows(main, "今日待办"));
        // An open to-do is listed under 今日待办 with its priority joined by two tabs.
        assertTrue(AppRun.texts(main).contains("提交开题报告\t\t高优先级"));
        assertTrue(AppRun.shows(main, "填写体检问卷"));
        // another day shows no open to-dos
        fragment.calendarView.scrollToCalendar(2026, 11, 10);
        AppRun.settle();
        // Open to-dos belong to today's list only; on 2026-11-10 the same to-do is absent.
        assertFalse(AppRun.shows(main, "提交开题报告"));
    }

    @Test
    public void birthdayOpensItsDetail() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 10).getActivity();
        CalendarRun.clickRow(main, "王老师生日");
        // The tap starts BirthdayDetailActivity; next returns the activity that was started.
        Activity detail = AppRun.next(main);
        assertEquals(BirthdayDetailActivity.class, detail.getClass());
        assertTrue(AppRun.shows(detail, "王老师生日"));
        assertTrue(AppRun.shows(detail, "11月10日"));
        // The detail shows the contact's name and number on one line.
        assertTrue(AppRun.shows(detail, "王老师 13800000000"));
    }

    @Test
    public void appAgendaOpensItsPageInTheBrowser() throws Exception {
        Activity main = CalendarRun.monthTab(2026, 11, 10).getActivity();
        CalendarRun.clickRow(main, "选课系统开放");
        // The started intent is read from the application's shadow, not from the main activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // App-sourced agendas open the in-app browser, with the page address in the "url" extra.
        assertEquals(InnerBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://jw.binjiang.example/course", intent.getStringExtra("url"));
    }

    @Test
    public void swipeDeleteRemovesAnAgendaOrOneOccurrence() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 21);
        Activity main = fragment.getActivity();
        // The delete button inside the swipe menu is clicked directly, with no swipe gesture
        // first.
        CalendarRun.row(main, "旧讲座").findViewById(R.id.delete_item).performClick();
        AppRun.settle();
        // A single agenda is removed from the server outright, so stored finds no title.
        assertEquals(null, CalendarRun.stored("旧讲座"));
        assertFalse(AppRun.shows(main, "旧讲座"));
        // an occurrence of a series: only that day goes
        fragment.calendarView.onDayClick(day(2026, 11, 19));
        AppRun.settle();
        CalendarRun.row(main, "晚自习").findViewById(R.id.delete_item).performClick();
        AppRun.settle();
        JsonObject series = CalendarRun.stored("晚自习");
        // For a series, the deleted day is kept in del_day as that occurrence's start in seconds:
        // 2026-11-19 21:00 local, divided by 1000.
        assertEquals(CalendarRun.millis(2026, 11, 19, 21, 0) / 1000, series.getAsJsonArray("del_day").get(0).getAsLong());
        assertFalse(AppRun.shows(main, "晚自习"));
        // The series itself remains, so another of its days, the 18th, is still marked.
        assertTrue(markedDays(fragment).contains(18));
    }

    @Test
    public void tickingOneOccurrenceMarksOnlyThatDayDone() throws Exception {
        CalendarListFragment fragment = CalendarRun.monthTab(2026, 11, 17);
        Activity main = fragment.getActivity();
        CalendarRun.row(main, "晚自习").findViewById(R.id.cb_agenda_list_finish).performClick();
        AppRun.settle();
        JsonObject series = CalendarRun.stored("晚自习");
        // Ticking one occurrence leaves the series' own state at 0 and adds the day to finish_day.
        assertEquals(0, series.get("state").getAsInt());
        assertEquals(CalendarRun.millis(2026, 11, 17, 21, 0) / 1000, series.getAsJsonArray("finish_day").get(0).getAsLong());
        assertTrue(((CheckBox) CalendarRun.row(main, "晚自习").findViewById(R.id.cb_agenda_list_finish)).isChecked());
        fragment.calendarView.onDayClick(day(2026, 11, 16));
        AppRun.settle();
        // On the 16th the same series shows unticked, since only the 17th is in finish_day.
        assertFalse(((CheckBox) CalendarRun.row(main, "晚自习").findViewById(R.id.cb_agenda_list_finish)).isChecked());
    }
}
