/*
 * Exercises the date-time wheels opened from the add-agenda screen's start-time field. Each test
 * opens the dialog, turns wheels with drag gestures through `CalendarRun.roll`, confirms, and
 * compares the filled-in text with a time worked out from now.
 */
package com.prirarix.whistle.calendar;

import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.AddAgendaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The date-time wheels that notice screens open (here the one that adds a notice to the phone calendar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TimeSelectorTest {

    @Before
    public void setUp() throws Exception {
        CalendarRun.freshProcess();
    }

    public static PickerView wheel(int id) {
        // The wheels live in the latest dialog, not in the activity's views.
        return (PickerView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void pickedDateAndTimeAreFilledIn() throws Exception {
        AddAgendaActivity screen = AppRun.launch(AddAgendaActivity.class);
        screen.findViewById(R.id.et_agenda_start_time).performClick();
        AppRun.settle();
        // the day after tomorrow, 10:30
        CalendarRun.roll(wheel(R.id.time_selector_date), 2);
        // Rolling by target minus current index lands the hour wheel on index 10, which the
        // expected 10:30 below reads as hour 10.
        CalendarRun.roll(wheel(R.id.time_selector_hour), 10 - wheel(R.id.time_selector_hour).selectedIndex);
        CalendarRun.roll(wheel(R.id.time_selector_minute), 30 - wheel(R.id.time_selector_minute).selectedIndex);
        AppRun.click(screen, "确定");
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 2);
        expected.set(Calendar.HOUR_OF_DAY, 10);
        expected.set(Calendar.MINUTE, 30);
        // The field shows "yyyy-MM-dd HH:mm" in local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expected.getTime()),
                ((TextView) screen.findViewById(R.id.et_agenda_start_time)).getText().toString());
    }

    @Test
    public void timeBeforeNowIsNotOffered() throws Exception {
        AddAgendaActivity screen = AppRun.launch(AddAgendaActivity.class);
        screen.findViewById(R.id.et_agenda_start_time).performClick();
        AppRun.settle();
        Calendar now = Calendar.getInstance();
        // today, the hour wheel turned back to midnight, goes back to the current hour
        CalendarRun.roll(wheel(R.id.time_selector_hour), -wheel(R.id.time_selector_hour).selectedIndex);
        AppRun.click(screen, "确定");
        String picked = ((TextView) screen.findViewById(R.id.et_agenda_start_time)).getText().toString();
        // The first 13 characters, "yyyy-MM-dd HH", compare only the date and hour.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(now.getTime()), picked.substring(0, 13));
    }
}
