/*
 * Year picker handler that parses the whole label as an integer and sets it as the selected
 * calendar's year; a non-numeric label throws NumberFormatException.
 */
package f.p.a.m.timepicker;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class YearChangeListener implements PickerView.OnSelectListener{

    public final TimeSelector timeSelector;

    public YearChangeListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onSelect(String text) {
        timeSelector.selectedCalendar.set(Calendar.YEAR, Integer.parseInt(text));
    }
}
