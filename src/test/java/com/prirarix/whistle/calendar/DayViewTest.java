package com.prirarix.whistle.calendar;

import androidx.fragment.app.FragmentActivity;

import com.prirarix.whistle.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calendar.listener.DayViewFragment;
import f.p.a.m.agenda.AgendaEvent;

import static org.junit.Assert.assertEquals;

/** The day timeline (nothing in the app shows it yet: it is put on a screen here as its host would). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DayViewTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    // K3
    @Test
    public void dayTimelineShowsTheDaysTimedAgendas() throws Exception {
        AppRun.login();
        FragmentActivity host = AppRun.launch(FragmentActivity.class);
        DayViewFragment fragment = new DayViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppRun.settle();
        fragment.weekView.goToDate(CalendarRun.calendar(CalendarRun.millis(2026, 11, 10, 0, 0)));
        fragment.loadMonth(2026, 11);
        AppRun.settle();
        List<String> titles = new ArrayList<>();
        for (AgendaEvent event : fragment.weekView.dayEvents()) {
            titles.add(event.title + " " + event.startTime.get(java.util.Calendar.HOUR_OF_DAY));
        }
        // by start time; the birthday (all day) is not on the timeline
        assertEquals(Arrays.asList("晨跑 7", "学院例会 9", "选课系统开放 14"), titles);
    }
}
