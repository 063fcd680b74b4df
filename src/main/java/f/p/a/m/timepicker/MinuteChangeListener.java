/*
 * Minute picker handler that clamps the minute only when both the selected date and hour sit on a
 * boundary: below startMinute at the start date and hour, or above endMinute at the end date and
 * hour, the label becomes that bound plus "分" and the picker is moved to it.
 */
package f.p.a.m.timepicker;

import app.notice.util.CommonUtils;
import app.text.TextHelper;

import com.prirarix.baselib.widget.timeselector.PickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;

import java.util.Calendar;

public class MinuteChangeListener implements PickerView.OnSelectListener{

    public final TimeSelector timeSelector;

    public MinuteChangeListener(TimeSelector timeSelector) {
        this.timeSelector = timeSelector;
    }

    @Override
    public void onSelect(String text) {
        int minute = Integer.valueOf(text.substring(0, 2));
        if(timeSelector.selectedDate == timeSelector.startDate && timeSelector.selectedHour == timeSelector.startHour){
            if (minute<timeSelector.startMinute) {
                text = CommonUtils.formatTwoDigits(timeSelector.startMinute)+"分";
                timeSelector.minutePicker.setSelected(timeSelector.minuteTexts.indexOf(text));
            }
        } else if (timeSelector.selectedDate == timeSelector.endDate && timeSelector.selectedHour == timeSelector.endHour) {
            if (minute>timeSelector.endMinute) {
                text = CommonUtils.formatTwoDigits(timeSelector.endMinute)+"分";
                timeSelector.minutePicker.setSelected(timeSelector.minuteTexts.indexOf(text));
            }
        }
        //设置分钟
        TextHelper.setCalendarField(text, 0, 2, timeSelector.selectedCalendar, Calendar.MINUTE);
    }
}
