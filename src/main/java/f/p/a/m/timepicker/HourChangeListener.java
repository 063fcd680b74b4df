/*
 * Hour picker handler for a TimeSelector that stores the chosen hour and clamps it on the boundary
 * dates: below startHour on the start date, or above endHour on the end date, the hour is replaced
 * by that bound and the picker moves to the label built as two digits plus "时".
 */
package f.p.a.m.timepicker;

import app.notice.util.CommonUtils;
import app.text.TextHelper;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class HourChangeListener implements PickerView.OnSelectListener {

    public final TimeSelector timeSelector;

    public HourChangeListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onSelect(String text) {
        timeSelector.selectedHour = Integer.valueOf(text.substring(0, 2));
        if(timeSelector.selectedDate == timeSelector.startDate) {//起始日期
            if (timeSelector.selectedHour<timeSelector.startHour) {
                text = CommonUtils.formatTwoDigits(timeSelector.startHour)+"时";
                timeSelector.hourPicker.setSelected(timeSelector.hourTexts.indexOf(text));
            }
        }else if (timeSelector.selectedDate == timeSelector.endDate) {//结束日期
            if (timeSelector.selectedHour>timeSelector.endHour) {
                text = CommonUtils.formatTwoDigits(timeSelector.endHour)+"时";
                timeSelector.hourPicker.setSelected(timeSelector.hourTexts.indexOf(text));
            }
        }
        // Parsed again because text may now be the clamped label; picking 07 when startHour is 9
        // leaves selectedHour at 9.
        timeSelector.selectedHour = Integer.valueOf(text.substring(0, 2));
        //设置小时
        TextHelper.setCalendarField(text, 0, 2, timeSelector.selectedCalendar, Calendar.HOUR_OF_DAY);
    }
}
