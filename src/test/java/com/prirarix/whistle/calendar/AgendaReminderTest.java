/*
 * Checks the agenda reminder that a server push brings up. Each test rebuilds the calendar
 * singletons for its own app, logs in and opens the calendar settings screen as the front
 * activity, then injects a push of type "schedule". The push carries an agenda id, a title, a
 * remind time and a start time, all in seconds. The app looks the agenda up on the server, which
 * the tests count as "m=schedule&a=select" calls, and then either shows the "日程提醒" dialog over
 * that screen or drops the reminder.
 */
package com.prirarix.whistle.calendar;

import android.app.Activity;

import com.igexin.sdk.PushManager;
import com.prirarix.calendar.view.CalendarSettingActivity;
import com.prirarix.whistle.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An agenda's reminder, pushed by the server, pops up over the screen in front. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AgendaReminderTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that the router, calendar managers, database helper and
        // request client belong to this test's application rather than an earlier one's.
        CalendarRun.freshProcess();
    }

    /** The push the server sends through the push service when an agenda is due to be reminded of. */
    public static void push(Activity screen, String id, String title, long remindTime, long startTime) {
        // The id and title go inside quotes, and both times go in as bare numbers, so callers
        // divide milliseconds by 1000 first; msg_id is the id the app looks up on the server.
        String data = "{\"msgType\":\"schedule\",\"payload\":{\"body\":{\"title\":\"" + title + "\",\"custom\":{\"msg_id\":\"" + id
                + "\",\"remind_time\":" + remindTime + ",\"start_time\":" + startTime + "}}}}";
        // Asserting the push was taken makes a dropped push fail here, not later as a missing
        // dialog.
        assertTrue(PushManager.push(PushManager.getInstance().getClientid(screen), data));
        AppRun.settle();
    }

    @Test
    public void reminderPopsUpAndMarksTheAgendaDone() throws Exception {
        AppRun.login();
        Activity screen = AppRun.launch(CalendarSettingActivity.class);
        // The remind time is now, so the reminder is on time; the start of 2026-11-30 10:00 gives
        // the "（11-30 10:00）" line.
        push(screen, "15", "体检", System.currentTimeMillis() / 1000, CalendarRun.millis(2026, 11, 30, 10, 0) / 1000);
        assertTrue(AppRun.shows(screen, "日程提醒"));
        assertTrue(AppRun.shows(screen, "体检"));
        assertTrue(AppRun.shows(screen, "（11-30 10:00）"));
        AppRun.click(screen, "完成");
        assertEquals(1, CalendarRun.stored("体检").get("state").getAsInt());
        assertFalse(AppRun.shows(screen, "日程提醒"));
    }

    @Test
    public void reminderComingLateOrForAGoneAgendaIsDropped() throws Exception {
        AppRun.login();
        Activity screen = AppRun.launch(CalendarSettingActivity.class);
        // Taken before the pushes so that only their lookups are counted; getOrDefault covers no
        // select made yet.
        int selectsBefore = AppRun.server.calls.getOrDefault("m=schedule&a=select", 0);
        // more than three minutes late
        push(screen, "7", "图书馆还书", System.currentTimeMillis() / 1000 - 200, CalendarRun.millis(2026, 11, 12, 16, 0) / 1000);
        assertFalse(AppRun.shows(screen, "日程提醒"));
        // the agenda is no longer on the server
        push(screen, "999", "已删除的日程", System.currentTimeMillis() / 1000, CalendarRun.millis(2026, 11, 12, 16, 0) / 1000);
        assertFalse(AppRun.shows(screen, "日程提醒"));
        // Two lookups for two pushes: the app asks the server about each reminder, the late one
        // included, before dropping it.
        assertEquals(2, (int) AppRun.server.calls.get("m=schedule&a=select") - selectsBefore);
    }
}
