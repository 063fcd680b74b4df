/*
 * Opens the date-time picker for an agenda's start time when the listener's click fires. It passes
 * the owning CreateAgendaActivity and the add-start-time title string to the static
 * CreateAgendaActivity.pickDateTime.
 */
package app.calendar.listener;

import android.view.View;

import com.prirarix.calendar.R;
import com.prirarix.calendar.view.CreateAgendaActivity;

import app.listener.ContinuousClickListener;

/**
 * 点击后选择开始日期时间.
 */
public class AddStartTimeClickListener extends ContinuousClickListener {
    public final CreateAgendaActivity activity;

    public AddStartTimeClickListener(CreateAgendaActivity activity, int millisecond) {
        super(millisecond);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        CreateAgendaActivity.pickDateTime(
            activity,
            R.string.calendar_title_add_start_time
        );

    }
}
