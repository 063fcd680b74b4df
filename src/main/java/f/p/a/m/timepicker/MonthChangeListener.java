/*
 * Date picker handler that looks up the chosen label's full date, snaps it to the start or end
 * date when outside them, applies that boundary's hour and minute limits, and writes year, month
 * and day into the selected calendar.
 */
package f.p.a.m.timepicker;

import app.text.TextHelper;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class MonthChangeListener implements PickerView.OnSelectListener{

    public final TimeSelector timeSelector;

    public MonthChangeListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onSelect(String text) {
        //月份变化的时候，改变日期
        timeSelector.selectedDate = Integer.valueOf(timeSelector.fullDates.get(timeSelector.dateTexts.indexOf(text)).substring(0, 10).replaceAll("-", ""));
        //如果小于起始日期
        if (timeSelector.selectedDate<timeSelector.startDate) {
            // Dates are compared as the full date's first ten characters with dashes removed, read
            // as one number; out-of-range dates switch to the boundary's label and the picker
            // follows.
            text = timeSelector.formatDateText(timeSelector.startTime);//起始日期
            timeSelector.datePicker.setSelected(timeSelector.dateTexts.indexOf(text));
            TimeSelector.limitHourMinute(timeSelector,timeSelector.startHour, timeSelector.startMinute);
        }else if (timeSelector.selectedDate>timeSelector.endDate) {//结束日期
            text = timeSelector.formatDateText(timeSelector.endTime);
            timeSelector.datePicker.setSelected(timeSelector.dateTexts.indexOf(text));
            TimeSelector.limitHourMinute(timeSelector,timeSelector.endHour, timeSelector.endMinute);
        } else if (timeSelector.selectedDate==timeSelector.startDate) {//起始日期
            TimeSelector.limitHourMinute(timeSelector,timeSelector.startHour, timeSelector.startMinute);
        } else if (timeSelector.selectedDate==timeSelector.endDate) {//结束日期
            TimeSelector.limitHourMinute(timeSelector,timeSelector.endHour, timeSelector.endMinute);
        }
        // Recomputed because the label may have changed to the start or end date above.
        timeSelector.selectedDate = Integer.valueOf(timeSelector.fullDates.get(timeSelector.dateTexts.indexOf(text)).substring(0, 10).replaceAll("-", ""));
        Calendar calendar = timeSelector.selectedCalendar;
        TextHelper.setCalendarField(timeSelector.fullDates.get(timeSelector.dateTexts.indexOf(text)), 0, 4, calendar, Calendar.YEAR);
        // Month comes from label characters 0 to 2, minus one since Calendar months start at zero;
        // year comes from full-date characters 0 to 4 and day from label characters 3 to 5.
        timeSelector.selectedCalendar.set(Calendar.MONTH, Integer.parseInt(text.substring(0, 2)) - 1);
        TextHelper.setCalendarField(text, 3, 5, timeSelector.selectedCalendar, Calendar.DAY_OF_MONTH);
    }
}
