/*
 * Parses the picked text as epoch milliseconds and records it as the agenda's start or end, chosen
 * by the flag given at construction. It then sets the activity's range, keeping the other bound.
 */
package app.calendar.listener;

import android.text.TextUtils;

import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.calendar.view.CreateAgendaActivity;

/**
 * Takes the time picked in the time dialog (milliseconds, as text) as the agenda's start or end.
 */
public class AgendaTimeSelectListener implements TimePickerView.OnTimeSelectListener {
    public final CreateAgendaActivity activity;
    public final boolean isStartTime;

    public AgendaTimeSelectListener(CreateAgendaActivity activity, boolean isStartTime) {
        this.activity = activity;
        this.isStartTime = isStartTime;
    }

    @Override
    public void handle(String time) {
        // Empty or null text means nothing was picked, so nothing changes.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        long millis = Long.parseLong(time);
        if (isStartTime) {
            activity.pickedStartTime = millis;
            activity.setTimeRange(millis, activity.endTime);
        } else {
            activity.pickedEndTime = millis;
            // The end picker pairs the new end with incalendarInfoomDate, while the start picker
            // pairs its value with endTime.
            activity.setTimeRange(activity.incalendarInfoomDate, millis);
        }
    }
}
