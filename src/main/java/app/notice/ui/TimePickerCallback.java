/*
 * When a time is picked, shows the time string in the given TextView and stores it as
 * scheduledTimeText on the PublishState's activity.
 */
package app.notice.ui;

import android.widget.TextView;

import com.prirarix.baselib.widget.timeselector.TimePickerView;

public class TimePickerCallback implements TimePickerView.OnTimeSelectListener {

    public final PublishState popup;
    public final TextView textView;

    public TimePickerCallback(PublishState popup, TextView textView) {
        this.popup = popup;
        this.textView = textView;
    }

    @Override
    public void handle(String time) {
        textView.setText(time);

        popup.activity.scheduledTimeText = time;
    }
}
