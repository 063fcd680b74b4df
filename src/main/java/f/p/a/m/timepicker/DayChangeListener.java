/*
 * Day picker handler for a TimeSelector that writes the chosen day into the shared selected
 * calendar, handing TextHelper the label and the character range 0 to 2.
 */
package f.p.a.m.timepicker;

import app.text.TextHelper;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class DayChangeListener implements PickerView.OnSelectListener{

    public final TimeSelector timeSelector;

    public DayChangeListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onSelect(String text) {
        TextHelper.setCalendarField(text, 0, 2, timeSelector.selectedCalendar, Calendar.DAY_OF_MONTH);
    }
}
