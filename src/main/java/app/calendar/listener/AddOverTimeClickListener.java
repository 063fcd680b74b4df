/*
 * Opens the activity's date-and-time picker, titled for the agenda's end time, when
 * ContinuousClickListener, built with the given millisecond value, lets a click through.
 */
package app.calendar.listener;

import android.view.View;

import com.prirarix.calendar.R;
import com.prirarix.calendar.view.CreateAgendaActivity;

import app.listener.ContinuousClickListener;

/**
 * 点击后选择结束日期时间.
 */
public class AddOverTimeClickListener extends ContinuousClickListener {
    public final CreateAgendaActivity activity;

    public AddOverTimeClickListener(CreateAgendaActivity activity, int millisecond) {
        super(millisecond);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        CreateAgendaActivity.pickDateTime(activity, R.string.calendar_title_add_end_time);
    }
}
